/*
 * Stand-in for the host program's part: the faults the program raises on the controller; the
 * command names the fault by its constant's name.
 */
package com.ur.view.constants.runtime;

public enum PolyscopeFaultType {
    SAFETY_MISMATCH
}
