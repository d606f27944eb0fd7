/*
 * Stand-in for the host program's part: an action an input pin can be given; it knows the name
 * the controller script uses for it.
 */
package com.ur.polyscope.pin;

public interface PinAction {

    String getScriptName();
}
