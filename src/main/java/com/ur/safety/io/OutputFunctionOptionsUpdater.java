/*
 * Keeps the option lists of a group of combo boxes in line with the safety output functions the IO
 * configuration offers for the current safe home configuration. The constructor fills the boxes
 * once, and every property change runs doUpdateOptions again. That method fetches the list through
 * getOutputFunctions and replaces a box's model only when its item count differs.
 */
package com.ur.safety.io;

import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.safehome.SafeHomeConfiguration;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/*
 * Refreshes the output function options of the combo boxes on property changes,
 * based on the safe home configuration
 */
class OutputFunctionOptionsUpdater implements PropertyChangeListener {

  protected final JComboBox[] comboBoxes;
  private final SafetySettingsLookupService provider;

  OutputFunctionOptionsUpdater(SafetySettingsLookupService provider, JComboBox... comboBoxes) {
    this.comboBoxes = comboBoxes;
    this.provider = provider;
    doUpdateOptions();
  }

  protected SafetyIOOutputFunction[] getOutputFunctions() {
    SafeHomeConfiguration safeHomeConfiguration = provider.getSafetyComponent(SafeHomeConfiguration.class);
    // The cast throws ClassCastException if the registered component is not a
    // SafetyIOConfigurationImpl.
    SafetyIOConfigurationImpl safetyIOConfiguration = (SafetyIOConfigurationImpl) provider.getSafetyComponent(SafetyIOConfiguration.class);
    return safetyIOConfiguration.getSafetyOutputDropdownOptions(safeHomeConfiguration);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    doUpdateOptions();
  }

  protected void doUpdateOptions() {
    SafetyIOOutputFunction[] safetyOutputs = this.getOutputFunctions();
    for (JComboBox each : comboBoxes) {
      // Only item counts are compared: 6 shown against 7 allowed installs a new model, which
      // starts with its first item selected, while equal counts keep the old model.
      if (each.getModel().getSize() != safetyOutputs.length) {
        each.setModel(new DefaultComboBoxModel<SafetyIOOutputFunction>(safetyOutputs));
      }
    }
  }
}
