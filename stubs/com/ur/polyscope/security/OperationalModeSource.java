/*
 * Stand-in for the host program's part: who set the operational mode that user access control
 * holds: nobody (NONE); the user, on the host's own mode switch outside the safety setup (USER);
 * or the safety system, driven from its user interface, a safety input or the fieldbus (SAFETY_UI,
 * SAFETY_IO, SAFETY_PROFISAFE).
 */
package com.ur.polyscope.security;

public enum OperationalModeSource {
    NONE,
    USER,
    SAFETY_UI,
    SAFETY_IO,
    SAFETY_PROFISAFE
}
