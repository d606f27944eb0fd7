/*
 * Turns each safety input function into its display text, taken from the safety text resource, for
 * use as a combo box label.
 */
package com.ur.safety.io;

import com.ur.safety.SafetyTextResource;
import com.ur.swing.LabelProvider;

public class InputOptionsProvider implements LabelProvider<SafetyIOInputFunction> {

  private final SafetyTextResource resource;

  public InputOptionsProvider(SafetyTextResource resource) {
    this.resource = resource;
  }

  @Override
  public String getText(SafetyIOInputFunction value) {
    // A null value makes the switch throw NullPointerException, and any constant without a case
    // below falls to the default and gets an empty label.
    switch (value) {
      case UNASSIGNED: {
        return resource.unassigned();
      }
      case EMERGENCY_STOP: {
        return resource.emergencyStop();
      }

      case REDUCED_MODE: {
        return resource.reducedMode();
      }

      case SAFEGUARD_STOP_RESET: {
        return resource.safeGuardReset();
      }

      case THREE_POSITION_ENABLING_INPUT: {
        return resource.threePositionEnablingInput();
      }

      case OPERATIONAL_MODE_INPUT: {
        return resource.operationalModeInput();
      }

      case AUTOMATIC_MODE_SAFEGUARD_STOP: {
        return resource.automaticModeSafeguardStopInput();
      }

      case AUTOMATIC_MODE_SAFEGUARD_STOP_RESET: {
        return resource.automaticModeSafeguardStopResetInput();
      }

      case FREEDRIVE_ON_ROBOT_INPUT: {
        return resource.freedriveOnRobotInput();
      }

      default: {
        return "";
      }
    }
  }
}
