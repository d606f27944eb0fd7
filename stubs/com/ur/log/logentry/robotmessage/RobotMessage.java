/*
 * Stand-in for the host program's part: a message raised in the robot's log, with its report
 * level and text, and the controller's error code when the controller sent it (else null). Its
 * text form is the message text.
 */
package com.ur.log.logentry.robotmessage;

import com.ur.polyscope.controllerinterface.errorcode.ErrorCode;
import com.ur.view.constants.errorcodes.ReportLevel;

public class RobotMessage {

    public final ErrorCode errorCode;
    private final ReportLevel level;
    private final String text;

    public RobotMessage(ReportLevel level, String text) {
        this(level, null, text);
    }

    public RobotMessage(ReportLevel level, ErrorCode errorCode, String text) {
        this.level = level;
        this.errorCode = errorCode;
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
