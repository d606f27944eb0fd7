/*
 * Stand-in for the host program's part: hears the robot mode change. The controller link fires it
 * on the event manager.
 */
package com.ur.polyscope.controllerinterface;

import com.ur.view.constants.dev.RobotMode;

public interface RobotModeListener {

    void modeChanged(RobotMode oldValue, RobotMode newValue);
}
