/*
 * Adapts one pair of consecutive output pins to the get/set model used by the combo box utilities.
 * Setting assigns the chosen output function to the pair, getting finds which function holds it,
 * and listeners go to the shared configuration.
 */
package com.ur.safety.io;

import com.ur.safety.util.domain.ComboBoxUtils;

import java.beans.PropertyChangeListener;

public class OutputPinSafetyConfiguration implements ComboBoxUtils.GetSetModel<SafetyIOOutputFunction> {

  private final int pinA;
  private final int pinB;
  private final SafetyIOConfiguration configuration;

  /**
   * The pair is always pin and pin + 1; for example, pin 4 gives pins 4 and 5.
   */
  public OutputPinSafetyConfiguration(int pin, SafetyIOConfiguration configuration) {
    this.pinA = pin;
    this.pinB = pin + 1;
    this.configuration = configuration;
  }

  @Override
  public void set(SafetyIOOutputFunction outputFunction) {
    configuration.setOutput(new AbstractSafetyIOConfiguration.IOPair(pinA, pinB), outputFunction);
  }

  @Override
  public SafetyIOOutputFunction get() {
    // Checks functions in declaration order and compares pin A only; the first function whose pair
    // starts here wins, and no match reads as UNASSIGNED.
    for (SafetyIOOutputFunction each : SafetyIOOutputFunction.values()) {
      if (configuration.getOutput(each).getA() == pinA) {
        return each;
      }
    }

    return SafetyIOOutputFunction.UNASSIGNED;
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
