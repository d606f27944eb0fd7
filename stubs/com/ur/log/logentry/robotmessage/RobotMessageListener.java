/*
 * Stand-in for the host program's part: hears the robot messages that come in (fired on the
 * event manager).
 */
package com.ur.log.logentry.robotmessage;

public interface RobotMessageListener {

    void handleRobotMessage(RobotMessage message);
}
