/*
 * Supplies the display text for each safety output function, taken from the safety text resource,
 * as combo box labels.
 */
package com.ur.safety.io;

import com.ur.safety.SafetyTextResource;
import com.ur.swing.LabelProvider;

public class OutputOptionsProvider implements LabelProvider<SafetyIOOutputFunction>{

  private final SafetyTextResource resource;

  public OutputOptionsProvider(SafetyTextResource resource) {
    this.resource = resource;
  }

  @Override
  public String getText(SafetyIOOutputFunction value) {
    // A null value throws NullPointerException in the switch, and constants without a case get an
    // empty label.
    switch (value) {
      case UNASSIGNED: {
        return resource.unassigned();
      }
      case SYSTEM_EMERGENCY_STOP: {
        return resource.safetyModeSystemEmergencyStop();
      }
      case ROBOT_MOVING: {
        return resource.robotMoving();
      }

      case ROBOT_NOT_STOPPING: {
        return resource.robotNotStopping();
      }

      // Shares the reducedMode text with the input label provider.
      case REDUCED_MODE: {
        return resource.reducedMode();
      }

      case NOT_REDUCED_MODE: {
        return resource.notReducedMode();
      }

      case SAFE_HOME: {
        return resource.safeHome();
      }

      default: {
        return "";
      }
    }
  }
}
