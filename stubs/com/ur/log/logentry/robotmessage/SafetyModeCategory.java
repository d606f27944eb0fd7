/*
 * Stand-in for the host program's part: the groups of safety modes that the program treats alike
 * (see SafetyModes.getSafetyModeCategory).
 */
package com.ur.log.logentry.robotmessage;

public enum SafetyModeCategory {
    NORMAL,
    REDUCED,
    SAFEGUARD_STOP,
    THREE_POSITION_ENABLING_STOP,
    PROTECTIVE_STOP,
    RECOVERY,
    EMERGENCY_STOP,
    VIOLATION,
    FAULT,
    VALIDATE_JOINT_ID,
    WAITING_FOR_PARAMETERS,
    BRAKE_FAILURE
}
