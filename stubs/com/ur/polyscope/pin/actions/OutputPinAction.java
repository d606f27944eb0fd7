/*
 * Stand-in for the host program's part: the kinds of output pin action that the host's I/O setup
 * gives a general-purpose output (NONE: only programs set the pin).
 */
package com.ur.polyscope.pin.actions;

public enum OutputPinAction {
    NONE,
    PROGRAM_RUNNING,
    PROGRAM_NOT_RUNNING
}
