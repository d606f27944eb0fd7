/*
 * Stand-in for the host program's part: a message raised in the robot's log, with its report
 * level and text. Its text form is the message text.
 */
package com.ur.log.logentry.robotmessage;

import com.ur.view.constants.errorcodes.ReportLevel;

public class RobotMessage {

    private final ReportLevel level;
    private final String text;

    public RobotMessage(ReportLevel level, String text) {
        this.level = level;
        this.text = text;
    }

    public ReportLevel getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return text;
    }
}
