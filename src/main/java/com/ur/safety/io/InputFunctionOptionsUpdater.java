/*
 * Keeps the option lists of a group of combo boxes in step with the safety input functions the
 * current setup allows. The constructor fills the boxes once, and every property change refills
 * them. Both paths run doUpdateOptions, which gets the allowed functions from getInputFunctions,
 * built from the misc configuration, the IO configuration and the checksum version, and then
 * replaces a box's model only when its item count differs.
 */
package com.ur.safety.io;

import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.polyscope.safety.checksum.VersionComponent;
import com.ur.polyscope.safety.version.SafetyControlBoardVersionSite;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.misc.core.SafetyMiscConfiguration;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/*
 * Refreshes the input function options of the combo boxes on property changes,
 * based on the misc configuration and the checksum version
 */
class InputFunctionOptionsUpdater implements PropertyChangeListener {

  private final JComboBox[] comboBoxes;
  protected final SafetySettingsLookupService provider;
  private SafetyControlBoardVersionSite versionSite;


  InputFunctionOptionsUpdater(SafetySettingsLookupService provider,
                              SafetyControlBoardVersionSite versionSite, JComboBox... comboBoxes) {
    this.comboBoxes = comboBoxes;
    this.provider = provider;
    this.versionSite = versionSite;
    doUpdateOptions();
  }

  protected SafetyIOInputFunction[] getInputFunctions() {
    SafetyMiscConfiguration miscConfiguration = provider.getSafetyComponent(SafetyMiscConfiguration.class);
    // The cast throws ClassCastException if the registered SafetyIOConfiguration component is not
    // a SafetyIOConfigurationImpl.
    SafetyIOConfigurationImpl safetyIOConfiguration = (SafetyIOConfigurationImpl) provider.getSafetyComponent(SafetyIOConfiguration.class);
    ChecksumVersion checksumVersion = provider.getSafetySetup().getComponent(VersionComponent.class).getChecksumVersion();
    return safetyIOConfiguration.getSafetyInputDropdownOptions(versionSite, miscConfiguration, checksumVersion);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    doUpdateOptions();
  }

  protected void doUpdateOptions() {
    SafetyIOInputFunction[] safetyInputs = this.getInputFunctions();
    for (JComboBox each : comboBoxes) {
      // Models are compared by size only: with 5 items shown and 6 allowed a new model is set,
      // while a list of equal length keeps the current model and its selection.
      if (each.getModel().getSize() != safetyInputs.length) {
        each.setModel(new DefaultComboBoxModel<SafetyIOInputFunction>(safetyInputs));
      }
    }
  }
}
