/*
 * Stand-in for the host program's part: sees every robot message from the controller before the
 * robot message listeners do. Bound at the extension point RobotMessagePreprocessor; the
 * controller link calls each one in turn.
 */
package com.ur.log.logentry.robotmessage;

public interface RobotMessagePreprocessor {

    void handleRobotMessage(RobotMessage robotMessage);
}
