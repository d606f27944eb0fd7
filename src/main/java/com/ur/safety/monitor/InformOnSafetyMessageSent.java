/*
 * Routes SAFETY_MODE robot messages to a facade by the category of their safety mode: protective
 * stops go to one callback, error-like categories go to another, and the rest go nowhere.
 */
package com.ur.safety.monitor;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageListener;
import com.ur.log.logentry.robotmessage.SafetyModes;
import com.ur.safety.Settings;
import com.ur.view.constants.comm.RobotMessageType;

import javax.inject.Inject;

public class InformOnSafetyMessageSent implements RobotMessageListener {

    /**
     * The two user notices this listener can trigger; at most one of them is called for each
     * message.
     */
    public interface SafetyStopMessageListenerFacade {
        void informUserOfProtectiveStop(RobotMessage message);
        void informUserOfErrorState(RobotMessage message);
    }

    private final SafetyStopMessageListenerFacade userRequestSafetyMode;

    @Inject
    public InformOnSafetyMessageSent(SafetyStopMessageListenerFacade userRequest) {
        this.userRequestSafetyMode = userRequest;
    }

    public void handleRobotMessage(RobotMessage robotMessage) {
        // Messages of any other type are ignored, whatever safety mode they carry.
        if (robotMessage.type == RobotMessageType.SAFETY_MODE) {
            switch (SafetyModes.getSafetyModeCategory(robotMessage.safetyMode)) {
                case PROTECTIVE_STOP:
                    userRequestSafetyMode.informUserOfProtectiveStop(robotMessage);
                    break;
                case VALIDATE_JOINT_ID:
                case EMERGENCY_STOP:
                case VIOLATION:
                case FAULT:
                case RECOVERY:
                    // RECOVERY and VALIDATE_JOINT_ID are handled like faults here, so the user
                    // gets the error-state notice for them as well.
                    userRequestSafetyMode.informUserOfErrorState(robotMessage);
                    break;
                case REDUCED:
                case NORMAL:
                case WAITING_FOR_PARAMETERS:
                case SAFEGUARD_STOP:
                case THREE_POSITION_ENABLING_STOP:
                    // do nothing
                    break;
                // Reached by any category not listed, such as BRAKE_FAILURE; it throws only in
                // development mode and otherwise drops the message without a notice.
                default:
                    if (Settings.isRunningInDevelopmentMode()) {
                        throw new IllegalStateException("Unexpected safety mode given " + robotMessage.safetyMode.name());
                    }
            }
        }
    }
}
