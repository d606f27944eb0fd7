/*
 * Stand-in for the host program's part: the error codes that the controller's robot messages
 * carry, as far as the module looks at them.
 */
package com.ur.polyscope.controllerinterface.errorcode;

public enum ErrorCode {
    /** The robot's hardware does not match the hardware part of the safety settings. */
    SAFETY_HARDWARE_MISMATCH
}
