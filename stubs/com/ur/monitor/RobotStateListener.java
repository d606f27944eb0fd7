/*
 * Stand-in for the host program's part: hears each new robot state. The controller link fires it
 * on the event bus after every robot-state frame.
 */
package com.ur.monitor;

public interface RobotStateListener {

    void updateRobotState(RobotState robotState);
}
