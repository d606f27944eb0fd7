/*
 * Stand-in for the host program's part: the kinds of input pin action that the host's I/O setup
 * gives a general-purpose input (NONE: the pin does nothing by itself). Each is its own PinAction.
 */
package com.ur.polyscope.pin.actions;

import com.ur.polyscope.pin.PinAction;

public enum InputPinAction implements PinAction {
    NONE("default"),
    START_PROGRAM("start_program"),
    STOP_PROGRAM("stop_program"),
    PAUSE_PROGRAM("pause_program"),
    FREEDRIVE("freedrive");

    private final String scriptName;

    InputPinAction(String scriptName) {
        this.scriptName = scriptName;
    }

    @Override
    public String getScriptName() {
        return scriptName;
    }
}
