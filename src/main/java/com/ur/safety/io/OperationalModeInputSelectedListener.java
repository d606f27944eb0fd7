/*
 * Watches IO configuration events and asks the user to confirm when the operational mode input
 * function has just changed while the ProfisafeConfiguration already has its operational mode
 * enabled. The dialog's answer goes to the inner ProfisafeDialogListener. Confirming turns the
 * ProfisafeConfiguration operational mode off, and declining unassigns the operational mode
 * inputs, so either answer leaves only one of the two in use.
 */
package com.ur.safety.io;

import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.profisafe.ProfisafeConfiguration;
import com.ur.swing.dialog.AggregateDialogCreator;
import com.ur.swing.dialog.ConfirmationDialogListener;
import com.ur.swing.dialog.ConfirmationMessage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class OperationalModeInputSelectedListener implements PropertyChangeListener {

  private final SafetySettingsLookupService provider;
  private final AggregateDialogCreator dialogCreator;
  private final SafetyTextResource textResource;
  protected final ProfisafeDialogListener profisafeDialogListener;

  public OperationalModeInputSelectedListener(SafetyIOConfiguration configuration, SafetySettingsLookupService provider,
                                              AggregateDialogCreator dialogCreator, SafetyTextResource textResource) {
    this.provider = provider;
    this.dialogCreator = dialogCreator;
    this.textResource = textResource;
    this.profisafeDialogListener = new ProfisafeDialogListener(configuration);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Events are matched by the property string of OPERATIONAL_MODE_INPUT, so changes to any other
    // function never open the dialog.
    if (operationalModeInputSelected(evt.getPropertyName())) {
      if (isProfisafeOperationalModeEnabled()) {
        showDialogToConfirmOperationalModeSelection();
      }
    }
  }

  private boolean operationalModeInputSelected(String propertyName) {
    return SafetyIOInputFunction.OPERATIONAL_MODE_INPUT.getProperty().equals(propertyName);
  }

  private void showDialogToConfirmOperationalModeSelection() {
    ConfirmationMessage message = new ConfirmationMessage(textResource.operationalModeInput(),
      textResource.modeSelectorDescription(), textResource.Yes(), textResource.No());
    dialogCreator.showConfirmationDialog(message, profisafeDialogListener);
  }

  private boolean isProfisafeOperationalModeEnabled() {
    // The component is looked up on every event, so the check sees the current setting rather than
    // one cached at construction.
    return provider.getSafetyComponent(ProfisafeConfiguration.class).isOperationalModeEnabled();
  }

  /**
   * Declared as an inner class so it can reach the outer provider; the IO configuration is passed
   * to it directly instead.
   */
  final class ProfisafeDialogListener extends ConfirmationDialogListener {

    private final SafetyIOConfiguration configuration;

    public ProfisafeDialogListener(SafetyIOConfiguration configuration) {
      this.configuration = configuration;
    }

    @Override
    public void onOkClicked() {
      // Confirming keeps the new input assignment and disables the operational mode in the
      // ProfisafeConfiguration.
      provider.getSafetyComponent(ProfisafeConfiguration.class).setOperationalModeEnabled(false);
    }

    public void onCancelClicked() {
      // Declining assigns UNASSIGNED to whatever pair currently holds the operational mode input.
      configuration.setInput(configuration.getOperationalModeInputs(), SafetyIOInputFunction.UNASSIGNED);
    }
  }
}
