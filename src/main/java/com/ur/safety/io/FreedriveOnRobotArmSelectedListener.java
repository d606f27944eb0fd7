/*
 * Shows a warning dialog when the freedrive-on-robot-arm input pair goes from unassigned to
 * assigned. It is checked on every property change it is registered for. The last seen assignment
 * state is seeded in the constructor, compared with the configuration's current state on each
 * event, and then refreshed.
 */
package com.ur.safety.io;

import com.ur.safety.SafetyTextResource;
import com.ur.swing.ComboBox;
import com.ur.swing.DisplayMessageFactory;
import com.ur.swing.ViewContext;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.JComboBox;

public class FreedriveOnRobotArmSelectedListener implements PropertyChangeListener {

  private final SafetyIOConfiguration safetyIOConfiguration;
  private final ComboBox[] inputFunctionComboBoxes;
  private final SafetyTextResource textResource;

  /**
   * Assignment state as of the previous event. Because it is refreshed after each check, the
   * warning fires once on the transition and not again on later events while the pair stays
   * assigned.
   */
  private boolean isFreedriveOnRobotArmSelected;

  public FreedriveOnRobotArmSelectedListener(SafetyIOConfiguration safetyIOConfiguration, ComboBox[] inputFunctionComboBoxes,
                                             ViewContext viewContext) {
    this.safetyIOConfiguration = safetyIOConfiguration;
    this.inputFunctionComboBoxes = inputFunctionComboBoxes;
    this.textResource = viewContext.getTextResource(SafetyTextResource.class);

    isFreedriveOnRobotArmSelected = safetyIOConfiguration.getFreedriveOnRobotInputs().isAssigned();
  }


  @Override
  public void propertyChange(PropertyChangeEvent propertyChangeEvent) {

    if (hasSelectionChangedFromUnassignedToAssigned()
    ) {
      showFreedriveWarningMessage();
    }
    // Refreshed on every event, including an assigned-to-unassigned change, so that a later
    // reassignment warns again.
    isFreedriveOnRobotArmSelected = safetyIOConfiguration.getFreedriveOnRobotInputs().isAssigned();
  }

  /**
   * True only for the unassigned-then-assigned case. Assigned-to-assigned,
   * unassigned-to-unassigned and assigned-to-unassigned all return false.
   */
  private boolean hasSelectionChangedFromUnassignedToAssigned() {
    if (isFreedriveOnRobotArmSelected) {
      return false;
    }
    if (safetyIOConfiguration.getFreedriveOnRobotInputs().isAssigned()) {
      return true;
    }
    return false;
  }

  private void showFreedriveWarningMessage() {
    DisplayMessageFactory.messageWithTitle(getComboBoxWithFocus(), textResource.Warning(), textResource.freedriveOnRobotArmWarning(), 350);
  }

  /**
   * Parents the dialog on the first input function combo box that currently has focus. If none has
   * focus, it returns null and messageWithTitle gets no parent component.
   */
  private JComboBox getComboBoxWithFocus() {
    return Arrays.stream(this.inputFunctionComboBoxes)
                 .filter(Component::hasFocus)
                 .findFirst()
                 .orElse(null);
  }
}
