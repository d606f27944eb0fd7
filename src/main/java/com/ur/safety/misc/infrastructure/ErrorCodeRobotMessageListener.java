package com.ur.safety.misc.infrastructure;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageListener;
import com.ur.polyscope.controllerinterface.errorcode.ErrorCode;
import com.ur.util.event.EventManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Picks out the controller's message that the robot's hardware does not match the hardware part
 * of the safety settings (teach pendant, machine interface), and has the facade take the user to
 * those settings and tell them. All other robot messages are ignored.
 */
@Singleton
public class ErrorCodeRobotMessageListener implements RobotMessageListener {

    public interface ErrorCodeMessageListenerFacade {
        void showMiscSetupTab();

        void informUserOfErrorState(RobotMessage message);
    }

    private final ErrorCodeMessageListenerFacade facade;

    @Inject
    public ErrorCodeRobotMessageListener(ErrorCodeMessageListenerFacade facade, EventManager eventManager) {
        this.facade = facade;
        // Registers itself, so it hears robot messages once it has been created.
        eventManager.addStrongListener(RobotMessageListener.class, this);
    }

    @Override
    public void handleRobotMessage(RobotMessage message) {
        if (message.errorCode == ErrorCode.SAFETY_HARDWARE_MISMATCH) {
            facade.showMiscSetupTab();
            facade.informUserOfErrorState(message);
        }
    }
}
