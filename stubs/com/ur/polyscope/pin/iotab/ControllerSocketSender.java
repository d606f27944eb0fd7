/*
 * Stand-in for the host program's part: sends a script to the controller to run as a secondary
 * program (next to any running program). Here the script is wrapped in a secondary-program block
 * and run through the controller link's script port (ControllerInterface.runScript; the program's
 * start gives it the link by static injection).
 */
package com.ur.polyscope.pin.iotab;

import com.ur.polyscope.controllerinterface.ControllerInterface;

import javax.inject.Inject;

public final class ControllerSocketSender {

    @Inject
    private static ControllerInterface controllerInterface;

    private ControllerSocketSender() {
    }

    public static void sendAsSecondaryProgram(String script) {
        controllerInterface.runScript("sec secondaryProgram():\n  " + script.replace("\n", "\n  ") + "\nend");
    }
}
