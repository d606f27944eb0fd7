/*
 * Stand-in for the host program's part: the link to the robot's controller. This stand-in has no
 * controller link yet, so the controller is never available.
 */
package com.ur.polyscope.controllerinterface;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ControllerInterface {

    @Inject
    public ControllerInterface() {
    }

    public boolean isControllerAvailable() {
        return false;
    }
}
