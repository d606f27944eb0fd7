/*
 * Stand-in for the host program's part: a digital input pin that carries an action, and writes
 * the controller script that sets that action.
 */
package com.ur.polyscope.pin;

import com.ur.polyscope.viewfacade.pin.Pin;

public interface InputActionPin extends Pin<Boolean> {

    PinAction getIOPinAction();

    void setIOPinAction(PinAction action);

    String generateInputActionScriptCode();
}
