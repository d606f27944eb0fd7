/*
 * Builds and shows the dialogs used when safety settings are applied, reverted or found to contain
 * errors. Each public method builds a warning or confirmation message from localized TextResource
 * strings, usually with a dialog name, and hands it to the injected DialogCreator. It then either
 * returns the user's choice or runs a caller-supplied callback when OK is clicked. The private
 * builders only assemble messages and leave showing them to the public methods. Revert and apply
 * dialogs share the REVERT_SAFETY_CONFIGURATION or APPLY_SAFETY_CONFIGURATION names, while the
 * error and 3-position-switch messages carry no dialog name.
 */
package com.ur.safety;

import com.ur.i18n.TextResource;
import com.ur.polyscope.driver.api.dialog.DialogWithName;
import com.ur.swing.dialog.ConfirmationDialogListener;
import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.dialog.OkDialogListener;
import com.ur.swing.dialog.WarningMessage;

import gui.tools.DialogCreator;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SafetyCaretakerDialogs {

	private final TextResource textResource;
	private final DialogCreator dialogCreator;

	@Inject
	public SafetyCaretakerDialogs(TextResource textResource, DialogCreator dialogCreator) {
		this.textResource = textResource;
		this.dialogCreator = dialogCreator;
	}

	/**
	 * Returns true only after the callback has run, which happens when the dialog answers OK; any
	 * other return value leaves the callback unrun and yields false.
	 */
	public boolean hasRevertedSafetyChanges(final Runnable onRevertRequested) {
		if (dialogCreator.showConfirmationDialog(revertOrCancleConfirmationMessage()) == DialogReturnValue.OK) {
			onRevertRequested.run();
			return true;
		}
		return false;
	}

	/**
	 * The four texts after the name are title, explanation, confirm-button label and cancel-button
	 * label, the same order the apply builders below use.
	 */
	private ConfirmationMessage revertOrCancleConfirmationMessage() {
		return new ConfirmationMessage(DialogWithName.REVERT_SAFETY_CONFIGURATION.getName(), //
				textResource.confirmRevertSafetySettingsOrCancelTitle(), //
				textResource.confirmRevertSafetySettingsOrCancelExplanation(), //
				textResource.confirmRevertSafetySettingsOrCancelAction(), //
				textResource.confirmRevertSafetySettingsOrCancelCancel());
	}

	/**
	 * Runs the callback only from the OK handler, so the caller's follow-up waits for the user to
	 * acknowledge the warning; nothing is returned.
	 */
	public void informUserOfRevert(final Runnable runnable) {
		dialogCreator.showWarningMessageDialog(revertConfirmationMessage(), new OkDialogListener() {
			public void onOkClicked() {
				runnable.run();
			}
		});
	}

	private WarningMessage revertConfirmationMessage() {
		return new WarningMessage(DialogWithName.REVERT_SAFETY_CONFIGURATION.getName(), textResource.confirmRevertSafetySettingsTitle(),
				textResource.confirmRevertSafetySettingsExplanation());
	}

	public void warnChecksumChangedForInstallation() {
		// Passes null as the listener, so no follow-up action is attached to this warning.
		dialogCreator.showWarningMessageDialog(createChecksumChangedForInstallation(), null);
	}

	private WarningMessage createChecksumChangedForInstallation() {
		return new WarningMessage(DialogWithName.SAFETY_CHECKSUM_MAY_CHANGE.getName(), textResource.ChecksumChangedForInstallationTitle(),
				textResource.ChecksumChangedForInstallationText());
	}

	public void warnRobotNotSupporting3PositionSwitch() {
		dialogCreator.showWarningMessageDialog(createRobotNotSupporting3PositionSwitch(), null);
	}

	/**
	 * Public, unlike the other builders, so callers can get the message without showing it; it
	 * carries only a title and text, with no dialog name.
	 */
	public WarningMessage createRobotNotSupporting3PositionSwitch() {
		return new WarningMessage(textResource.RobotDoesNotSupport3PositionSwitchTitle(), textResource.RobotDoesNotSupport3PositionSwitchText());
	}

	/**
	 * Returns the raw DialogReturnValue so the caller decides what OK or cancel means;
	 * applyOrRevertSafety differs only in its texts, and both use the APPLY_SAFETY_CONFIGURATION
	 * name.
	 */
	public DialogReturnValue applyOrCancelSafety() {
		return dialogCreator.showConfirmationDialog(confirmApplySafetySettingsOrCancel());
	}

	public DialogReturnValue applyOrRevertSafety() {
		return dialogCreator.showConfirmationDialog(confirmApplySafetySettingsOrRevert());
	}

	private ConfirmationMessage confirmApplySafetySettingsOrCancel() {
		return new ConfirmationMessage(DialogWithName.APPLY_SAFETY_CONFIGURATION.getName(), textResource.confirmApplySafetySettingsOrCancelTitle(),
				textResource.confirmApplySafetySettingsOrCancelExplanation(), textResource.confirmApplySafetySettingsOrCancelAction(),
				textResource.confirmApplySafetySettingsOrCancelCancel());
	}

	private ConfirmationMessage confirmApplySafetySettingsOrRevert() {
		return new ConfirmationMessage(DialogWithName.APPLY_SAFETY_CONFIGURATION.getName(), textResource.confirmApplySafetySettingsOrRevertTitle(),
				textResource.confirmApplySafetySettingsOrRevertExplanation(), textResource.confirmApplySafetySettingsOrRevertAction(),
				textResource.confirmApplySafetySettingsOrRevertCancel());
	}

	/**
	 * Shares its action label with resolveErrorsInSafety but has its own title, explanation and
	 * cancel text, and returns the choice instead of taking a callback.
	 */
	public DialogReturnValue resolveErrorsOrRevertSafety() {
		return dialogCreator.showConfirmationDialog(confirmResolveSafetyErrors());
	}

	public void resolveErrorsInSafety(final Runnable onResolve) {
		// Uses the listener overload, so onResolve runs only on OK and cancelling does nothing
		// further.
		dialogCreator.showConfirmationDialog(errorInSafetySetup(), new ConfirmationDialogListener() {
			@Override
			public void onOkClicked() {
				onResolve.run();
			}
		});
	}

	private ConfirmationMessage errorInSafetySetup() {
		// The cancel button uses the generic Cancel text rather than a safety-specific label.
		return new ConfirmationMessage(textResource.errorInSafetySetupTitle(), textResource.errorInSafetySetupExplanation(),
				textResource.confirmResolveSafetyErrorsAction(), textResource.Cancel());
	}

	private ConfirmationMessage confirmResolveSafetyErrors() {
		return new ConfirmationMessage(textResource.confirmResolveSafetyErrorsTitle(), textResource.confirmResolveSafetyErrorsExplanation(),
				textResource.confirmResolveSafetyErrorsAction(), textResource.confirmResolveSafetyErrorsCancel());
	}

}
