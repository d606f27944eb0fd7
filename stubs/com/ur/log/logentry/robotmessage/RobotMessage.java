/*
 * Stand-in for the host program's part: a message raised in the robot's log: its kind (when the
 * controller sent it, else null), report level, the controller's error code (else null), the
 * safety mode the robot was in, and the text. Its text form is the message text.
 * notifyAllSubscribers tells the robot message listeners on the event bus about it.
 */
package com.ur.log.logentry.robotmessage;

import com.ur.polyscope.controllerinterface.errorcode.ErrorCode;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.constants.dev.SafetyMode;
import com.ur.view.constants.errorcodes.ReportLevel;

public class RobotMessage {

    public final RobotMessageType type;
    public final ErrorCode errorCode;
    public final SafetyMode safetyMode;
    public ReportLevel warningLevel;
    public String message;

    public RobotMessage(ReportLevel level, String text) {
        this(level, null, text);
    }

    public RobotMessage(ReportLevel level, ErrorCode errorCode, String text) {
        this(null, level, errorCode, null, text);
    }

    public RobotMessage(RobotMessageType type, ReportLevel level, ErrorCode errorCode, SafetyMode safetyMode, String text) {
        this.type = type;
        this.warningLevel = level;
        this.errorCode = errorCode;
        this.safetyMode = safetyMode;
        this.message = text;
    }

    public ReportLevel getLevel() {
        return warningLevel;
    }

    public void notifyAllSubscribers() {
        EventNotificationService.notify(RobotMessageListener.class, listener -> listener.handleRobotMessage(this));
    }

    @Override
    public String toString() {
        return message;
    }
}
