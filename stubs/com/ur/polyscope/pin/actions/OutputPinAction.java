/*
 * Stand-in for the host program's part: the kinds of output pin action.
 */
package com.ur.polyscope.pin.actions;

public enum OutputPinAction {
    NONE
}
