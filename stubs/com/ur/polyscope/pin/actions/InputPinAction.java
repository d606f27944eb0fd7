/*
 * Stand-in for the host program's part: the kinds of input pin action. Each is its own PinAction.
 */
package com.ur.polyscope.pin.actions;

import com.ur.polyscope.pin.PinAction;

public enum InputPinAction implements PinAction {
    NONE("default");

    private final String scriptName;

    InputPinAction(String scriptName) {
        this.scriptName = scriptName;
    }

    @Override
    public String getScriptName() {
        return scriptName;
    }
}
