/*
 * Stand-in for the host program's part: the operational mode as user access control keeps it:
 * AUTOMATIC (running programs), MANUAL (programming), or DISABLED when no operational mode is
 * used.
 */
package com.ur.view.constants.dev;

public enum OperationalMode {
    DISABLED,
    AUTOMATIC,
    MANUAL
}
