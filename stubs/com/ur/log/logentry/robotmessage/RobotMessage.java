/*
 * Stand-in for the host program's part: a message raised in the robot's log, with its report
 * level and text, and the controller's error code when the controller sent it (else null). Its
 * text form is the message text. notifyAllSubscribers tells the robot message listeners on the
 * event bus about it.
 */
package com.ur.log.logentry.robotmessage;

import com.ur.polyscope.controllerinterface.errorcode.ErrorCode;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.errorcodes.ReportLevel;

public class RobotMessage {

    public final ErrorCode errorCode;
    public ReportLevel warningLevel;
    private final String text;

    public RobotMessage(ReportLevel level, String text) {
        this(level, null, text);
    }

    public RobotMessage(ReportLevel level, ErrorCode errorCode, String text) {
        this.warningLevel = level;
        this.errorCode = errorCode;
        this.text = text;
    }

    public ReportLevel getLevel() {
        return warningLevel;
    }

    public void notifyAllSubscribers() {
        EventNotificationService.notify(RobotMessageListener.class, listener -> listener.handleRobotMessage(this));
    }

    @Override
    public String toString() {
        return text;
    }
}
