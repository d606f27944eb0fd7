/*
 * Stand-in for the host program's part: the controller's safety modes. The controller link reads
 * a safety mode as one byte holding the position in this list, from 0 for NORMAL.
 * SafetyModes.getSafetyModeCategory gives each mode's category.
 */
package com.ur.view.constants.dev;

public enum SafetyMode {
    NORMAL,
    REDUCED,
    SAFEGUARD_STOP,
    TP_THREE_POSITION_ENABLING_STOP,
    PROTECTIVE_STOP,
    RECOVERY,
    EMERGENCY_STOP,
    VIOLATION,
    FAULT,
    VALIDATE_JOINT_ID,
    WAITING_FOR_PARAMETERS,
    BRAKE_FAILURE
}
