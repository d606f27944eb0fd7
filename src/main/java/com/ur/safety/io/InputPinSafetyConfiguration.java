/*
 * Adapts one pair of consecutive input pins to the get/set model used by the combo box utilities.
 * Choosing a function in the box assigns it to the pair, and reading the box finds the function
 * that holds the pair; listeners are registered on the shared configuration.
 */
package com.ur.safety.io;

import com.ur.safety.util.domain.ComboBoxUtils;

import java.beans.PropertyChangeListener;

public class InputPinSafetyConfiguration implements ComboBoxUtils.GetSetModel<SafetyIOInputFunction> {

  private final int pinA;
  private final int pinB;
  private final SafetyIOConfiguration configuration;

  /**
   * The pair is always pin and pin + 1, so pin 0 gives pins 0 and 1.
   */
  public InputPinSafetyConfiguration(int pin, SafetyIOConfiguration configuration) {
    this.pinA = pin;
    this.pinB = pin + 1;
    this.configuration = configuration;
  }

  @Override
  public void set(SafetyIOInputFunction inputFunction) {
    configuration.setInput(new AbstractSafetyIOConfiguration.IOPair(pinA, pinB), inputFunction);
  }

  @Override
  public SafetyIOInputFunction get() {
    // Scans functions in declaration order and matches on pin A only, returning the first function
    // whose pair starts at this pin; with no match the pair reads as UNASSIGNED.
    for (SafetyIOInputFunction each : SafetyIOInputFunction.values()) {
      if (configuration.getInput(each).getA() == pinA) {
        return each;
      }
    }

    return SafetyIOInputFunction.UNASSIGNED;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    configuration.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    configuration.removePropertyChangeListener(listener);
  }
}
