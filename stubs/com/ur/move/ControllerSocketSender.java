/*
 * Stand-in for the host program's part: the move screen's commands to the controller, sent on the
 * controller link (which the program's start gives it by static injection). setRealRobotBlocking
 * tells the controller to drive the real robot, as the command "set_real_robot".
 */
package com.ur.move;

import com.ur.polyscope.controllerinterface.ControllerInterface;

import javax.inject.Inject;

public final class ControllerSocketSender {

    @Inject
    private static ControllerInterface controllerInterface;

    private ControllerSocketSender() {
    }

    public static void setRealRobotBlocking() {
        controllerInterface.sendCommand("set_real_robot");
    }
}
