/*
 * Tracks whether the safeguard stop reset input is assigned, and warns the user when a
 * configuration change has left it unassigned. The flag is read from the configuration at
 * construction and flipped on each change of state, so each transition is acted on once. The
 * warning is shown over whichever input or output combo box has focus.
 */
package com.ur.safety.io;

import com.ur.safety.SafetyTextResource;
import com.ur.swing.ComboBox;
import com.ur.swing.DisplayMessageFactory;
import com.ur.swing.ViewContext;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;

import org.apache.commons.lang.ArrayUtils;

/*
 * Shows a warning message when the safeguard reset input function
 * goes from assigned to unassigned.
 */
final class SafeguardResetDisabledListener implements PropertyChangeListener {

  private final SafetyIOConfiguration configuration;
  /**
   * Last seen state; starting from the configuration makes the first event compare against the
   * real state.
   */
  private boolean hasSafeguardStopResetSpecified;
  private final ComboBox[] inFunctionComboBoxes;
  private final ComboBox[] outFunctionComboBoxes;
  private final SafetyTextResource textResource;

  SafeguardResetDisabledListener(SafetyIOConfiguration configuration, ComboBox[] inFunctionComboBoxes,
                                 ComboBox[] outFunctionComboBoxes, ViewContext viewContext) {
    this.configuration = configuration;
    this.hasSafeguardStopResetSpecified = !configuration.getSafeguardStopResetInputs().isUnassigned();
    this.inFunctionComboBoxes = inFunctionComboBoxes;
    this.outFunctionComboBoxes = outFunctionComboBoxes;
    this.textResource = viewContext.getTextResource(SafetyTextResource.class);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {

    // The flag equals isUnassigned only when the state changed: flag true and now unassigned, or
    // flag false and now assigned. Events with no change skip both the warning and the flip.
    if (hasSafeguardStopResetSpecified == configuration.getSafeguardStopResetInputs().isUnassigned()) {
      // Only the change from assigned to unassigned warns; becoming assigned again just updates
      // the flag.
      if (hasSafeguardStopResetSpecified) {
        DisplayMessageFactory.messageWithTitle(getComboBoxWithFocus(), textResource.Warning(),
          textResource.SafeguardResetDisabledWarning(), 350);
      }
      this.hasSafeguardStopResetSpecified = !hasSafeguardStopResetSpecified;
    }
  }

  private JComboBox getComboBoxWithFocus() {
    // Input boxes come first in the joined array, so when none has focus the first input box is
    // used, or the first output box if there are no input boxes.
    final JComboBox[] comboBoxes = (JComboBox[]) ArrayUtils.addAll(inFunctionComboBoxes, outFunctionComboBoxes);
    return getComboBoxWithFocus(comboBoxes);
  }

  private JComboBox getComboBoxWithFocus(JComboBox...comboBoxes) {
    for (JComboBox each : comboBoxes) {
      if (each.hasFocus()) {
        return each;
      }
    }
    // falls back to the first combo box when none has focus
    return comboBoxes.length > 0 ? comboBoxes[0] : null;
  }
}
