/*
 * Attaches a robot message to a flight report when the controller enters a protective stop,
 * violation, fault, emergency stop or brake failure safety mode. It remembers the last mode seen,
 * so staying in one of those modes does not trigger again.
 */
package com.ur.safety.monitor;

import com.ur.lang.EqualsUtil;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessagePreprocessor;
import com.ur.log.logentry.robotmessage.SafetyModeCategory;
import com.ur.log.logentry.robotmessage.SafetyModes;
import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;
import com.ur.util.logging.Log;
import com.ur.view.constants.dev.SafetyMode;

import gui.debug.FlightReportAttachmentService;

import javax.inject.Inject;

public class ErrorReporterMessagePreprocessor implements RobotMessagePreprocessor {

    private final FlightReportAttachmentService flightReportAttachmentService;
    private SafetyMode currentState;

    @Inject
    public ErrorReporterMessagePreprocessor(FlightReportAttachmentService flightReportAttachmentService) {
        this.flightReportAttachmentService = flightReportAttachmentService;
    }

    public void handleRobotMessage(RobotMessage robotMessage) {
        // Example: modes FAULT, FAULT, NORMAL, FAULT trigger two reports, because the second FAULT
        // repeats the stored mode and NORMAL is not in the list below.
        boolean stateChanged = currentState != robotMessage.safetyMode;

        if (stateChanged && EqualsUtil.equalsOneOf(SafetyModes.getSafetyModeCategory(robotMessage.safetyMode),
                SafetyModeCategory.PROTECTIVE_STOP,
                SafetyModeCategory.VIOLATION,
                SafetyModeCategory.FAULT,
                SafetyModeCategory.EMERGENCY_STOP,
                SafetyModeCategory.BRAKE_FAILURE)) {
            flightReportAttachmentService.enrichReport(robotMessage, FlightRecorderTriggerType.CONTROLLER_REPORTED_ERROR);
            Log.info("Flight reporter triggered, safety mode: " + robotMessage.safetyMode);
        }

        // Stored after the check, so the comparison always sees the previous message's mode;
        // messages of every type update it, since the type is never checked.
        currentState = robotMessage.safetyMode;
    }
}
