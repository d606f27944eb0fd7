/*
 * Watches the safety IO configuration for the automatic mode safeguard stop input becoming
 * assigned while its reset input is not. In that case it puts the reset function into the first
 * input combo box showing unassigned and pops an info message next to it. If no combo box is free,
 * it shows a warning dialog instead. It keeps the last seen stop assignment so it reacts only to a
 * change, and it refreshes that snapshot after every event.
 */
package com.ur.safety.io;

import com.ur.safety.SafetyTextResource;
import com.ur.swing.ComboBox;
import com.ur.swing.DisplayMessageFactory;
import com.ur.swing.ViewContext;
import com.ur.swing.dialog.AggregateDialogCreator;
import com.ur.swing.dialog.WarningMessage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final class AutomaticModeSafeguardStopSelectedListener implements PropertyChangeListener {

	private final SafetyIOConfiguration configuration;
	private final SafetyTextResource textResource;
	private  AggregateDialogCreator dialogCreator;
	/**
	 * Stop assignment as seen after the previous event, or at construction.
	 */
	private boolean isStopAssigned;
	private ComboBox[] inFunctionComboBoxes;

	AutomaticModeSafeguardStopSelectedListener(final SafetyIOConfiguration configuration, final AggregateDialogCreator dialogCreator, final ViewContext viewContext, final ComboBox[] inFunctionComboBoxes) {
		this.configuration = configuration;
		this.dialogCreator = dialogCreator;
		this.textResource = viewContext.getTextResource(SafetyTextResource.class);
		this.inFunctionComboBoxes = inFunctionComboBoxes;
		updateCurrentState(configuration);
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// The event itself is not inspected; both checks read the configuration directly. Together
		// they fire only when the stop goes from unassigned to assigned.
		if (hasStopChanged() && isStopConfiguredWithoutReset()) {
			final ComboBox unassignedInputComboBox = getUnassignedInputComboBoxOrNull();
			if (unassignedInputComboBox != null) {
				unassignedInputComboBox.setSelectedItem(SafetyIOInputFunction.AUTOMATIC_MODE_SAFEGUARD_STOP_RESET);
				DisplayMessageFactory.messageWithTitle(unassignedInputComboBox, textResource.Info(), textResource.automaticmodesafeguardstopresetAutomaticallyadded(), 350);
			} else {
				final String title = textResource.automaticModeSafeguardStopResetInput();
				final String message = textResource.AutomaticModeSafeguardResetWarning();
				final WarningMessage warningMessage = new WarningMessage(title, message);
				dialogCreator.showWarningMessageDialog(warningMessage, null);
			}
		}
		updateCurrentState(configuration);
	}

	private boolean isStopConfiguredWithoutReset() {
		if (configuration.getAutomaticModeSafeguardStopInputs().isAssigned() &&
				configuration.getAutomaticModeSafeguardStopResetInputs().isUnassigned()) {
			return true;
		}
		return false;
	}

	private void updateCurrentState(final SafetyIOConfiguration configuration) {
		isStopAssigned = configuration.getAutomaticModeSafeguardStopInputs().isAssigned();
	}

	private boolean hasStopChanged() {
		// XOR of the stored and current state: true only when the assignment flipped in either
		// direction.
		return isStopAssigned ^ configuration.getAutomaticModeSafeguardStopInputs().isAssigned();
	}

	private ComboBox getUnassignedInputComboBoxOrNull() {
		// Combo boxes are tried in array order, so the earliest free one gets the reset function.
		for (final ComboBox inFunctionComboBox : inFunctionComboBoxes) {
			if (isUnassigned(inFunctionComboBox)) {
				return inFunctionComboBox;
			}
		}
		return null;
	}

	private boolean isUnassigned(final ComboBox comboBox) {
		if (comboBox.getSelectedItem() != null && comboBox.getSelectedItem() == SafetyIOInputFunction.UNASSIGNED) {
			return true;
		}
		return false;
	}
}
