/*
 * Stand-in for the host program's part: which category a safety mode belongs to. Every safety
 * mode has its own category of the same name; the teach pendant's three-position enabling stop
 * is a THREE_POSITION_ENABLING_STOP.
 */
package com.ur.log.logentry.robotmessage;

import com.ur.view.constants.dev.SafetyMode;

public final class SafetyModes {

    private SafetyModes() {
    }

    public static SafetyModeCategory getSafetyModeCategory(SafetyMode safetyMode) {
        switch (safetyMode) {
            case NORMAL:
                return SafetyModeCategory.NORMAL;
            case REDUCED:
                return SafetyModeCategory.REDUCED;
            case SAFEGUARD_STOP:
                return SafetyModeCategory.SAFEGUARD_STOP;
            case TP_THREE_POSITION_ENABLING_STOP:
                return SafetyModeCategory.THREE_POSITION_ENABLING_STOP;
            case PROTECTIVE_STOP:
                return SafetyModeCategory.PROTECTIVE_STOP;
            case RECOVERY:
                return SafetyModeCategory.RECOVERY;
            case EMERGENCY_STOP:
                return SafetyModeCategory.EMERGENCY_STOP;
            case VIOLATION:
                return SafetyModeCategory.VIOLATION;
            case FAULT:
                return SafetyModeCategory.FAULT;
            case VALIDATE_JOINT_ID:
                return SafetyModeCategory.VALIDATE_JOINT_ID;
            case WAITING_FOR_PARAMETERS:
                return SafetyModeCategory.WAITING_FOR_PARAMETERS;
            case BRAKE_FAILURE:
                return SafetyModeCategory.BRAKE_FAILURE;
            default:
                throw new IllegalArgumentException("No category for safety mode " + safetyMode);
        }
    }
}
