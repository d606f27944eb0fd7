/*
 * Panel holding the single apply-settings button of the safety screen. The button is enabled only
 * while the Errorable status is not ERROR and the SafetyLock is unlocked. That rule lives in
 * updateEnabledStateForApplySettings, which runs once at construction and again on every lock,
 * unlock or status change through the two inner listeners. Pressing the button asks the caretaker
 * to apply the changes to the controller with the OR_CANCEL prompt.
 */
package com.ur.safety;

import com.ur.polyscope.safety.SafetySettingsCaretaker;
import com.ur.polyscope.viewfacade.lang.Errorable;
import com.ur.safety.security.SafetyLock;
import com.ur.safety.security.SafetyLockListener;
import com.ur.swing.ViewContext;
import com.ur.swing.help.HelpIdAssigner;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class SafetyControlsCard extends JPanel implements ActionListener {

	/**
	 * Set as the button's component name, so the button can be found by name.
	 */
	public static final String APPLY_SETTINGS = "applySettings." + SafetyControlsCard.class.getSimpleName();

	protected SafetyLock lock;
	protected SafetySettingsCaretaker caretaker;
	protected Errorable errorable;
	protected JButton applySafetySettingsButton;
	private HelpIdAssigner helpIdAssigner;
	private final ViewContext viewContext;

	public SafetyControlsCard(final SafetyLock lock, final SafetySettingsCaretaker caretaker, final Errorable errorable, final ViewContext viewContext) {
		this.lock = lock;
		this.caretaker = caretaker;
		this.errorable = errorable;
		this.helpIdAssigner = viewContext.getHelpIdAssigner();
		this.viewContext = viewContext;

		// initComponents must come first, because the enable-state update dereferences the button
		// it creates.
		initComponents();
		updateEnabledStateForApplySettings();

		lock.addSafetyLockListener(new UpdateButtonWithLockState());
		errorable.addStatusListener(new UpdateButtonWithErrorState());
	}

	private final class UpdateButtonWithErrorState implements Errorable.StatusListener {

		@Override
		public void statusChanged(final Errorable.Status status) {
			SafetyControlsCard.this.updateEnabledStateForApplySettings();
		}
	}

	private final class UpdateButtonWithLockState implements SafetyLockListener {

		@Override
		public void doUnlock() {
			SafetyControlsCard.this.updateEnabledStateForApplySettings();
		}

		@Override
		public void doLock() {
			SafetyControlsCard.this.updateEnabledStateForApplySettings();
		}
	}

	protected void updateEnabledStateForApplySettings() {
		// WARNING and any other non-ERROR status still allow applying: WARNING with the lock open
		// enables the button, while ERROR disables it whatever the lock state.
		final boolean isErrorsResolved = errorable.getStatus() != Errorable.Status.ERROR;
		applySafetySettingsButton.setEnabled(isErrorsResolved && !lock.isLocked());
	}

	private void initComponents() {
		applySafetySettingsButton = new JButton();
		applySafetySettingsButton.setText(viewContext.getTextResource(SafetyTextResource.class).applySettings());
		applySafetySettingsButton.setName(APPLY_SETTINGS);
		applySafetySettingsButton.addActionListener(this);
		// Overwritten right away by the constructor's call to updateEnabledStateForApplySettings.
		applySafetySettingsButton.setEnabled(true);

		setLayout(new FlowLayout(FlowLayout.RIGHT));

		add(applySafetySettingsButton);
		helpIdAssigner.assignHelpId(applySafetySettingsButton, "gui:installation_safety_apply");
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		caretaker.applyChangesToController(SafetySettingsCaretaker.AskUserToApply.OR_CANCEL, true);
	}

	public JButton getApplyButton() {
		return applySafetySettingsButton;
	}
}
