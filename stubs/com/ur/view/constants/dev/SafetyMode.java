/*
 * Stand-in for the host program's part: the controller's safety modes.
 */
package com.ur.view.constants.dev;

public enum SafetyMode {
    NORMAL,
    REDUCED,
    SAFEGUARD_STOP,
    TP_THREE_POSITION_ENABLING_STOP
}
