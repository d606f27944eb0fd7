/*
 * Stand-in for the host program's part: raises a message in the robot's log. Here the message is
 * written to the program's log (standard error) with its report level.
 */
package com.ur.log.logentry.robotmessage;

import com.ur.util.logging.Log;
import com.ur.view.constants.errorcodes.ReportLevel;

import javax.inject.Inject;

public class RobotMessageProducer {

    @Inject
    public RobotMessageProducer() {
    }

    public RobotMessage generateAndNotify(ReportLevel level, String text) {
        RobotMessage message = new RobotMessage(level, text);
        Log.error("Robot message [" + message.getLevel() + "]: " + message);
        return message;
    }
}
