/*
 * Connects controller error-code messages to the GUI by showing an error dialog that carries the
 * message text, and by asking the event manager to move the user to the Hardware panel.
 */
package com.ur.safety.misc.infrastructure;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.hardware.HardwarePanelNavigationEvent;
import com.ur.swing.SwingUtil;
import com.ur.swing.dialog.ErrorDialogCreator;
import com.ur.swing.dialog.ErrorMessage;
import com.ur.swing.dialog.OkDialogListener;
import com.ur.util.event.EventManager;

import javax.inject.Inject;

public final class ErrorCodeMessageListenerImpl implements ErrorCodeRobotMessageListener.ErrorCodeMessageListenerFacade {

    private final SafetyTextResource textResource;
    private final ErrorDialogCreator dialogCreator;
    private final EventManager eventManager;

    @Inject
    public ErrorCodeMessageListenerImpl(SafetyTextResource textResource, ErrorDialogCreator dialogCreator, EventManager eventManager) {
        this.textResource = textResource;
        this.dialogCreator = dialogCreator;
        this.eventManager = eventManager;
    }

    public ErrorMessage guiFaultFromSystem(String message) {
        // Pairs the mismatch-fault text from the text resource with the given message as the
        // second part; the message itself is passed on unchanged.
        return new ErrorMessage(textResource.errorGuiFaultFromMismatch(), message);
    }

    /**
     * Goes to the Hardware screen as a load with device errors does, on the Swing thread, so the
     * controller link goes on reading while the user is asked.
     */
    @Override
    public void showMiscSetupTab() {
        SwingUtil.invokeLater(() -> eventManager.fireEvent(HardwarePanelNavigationEvent.class, HardwarePanelNavigationEvent::navigateToHardwarePanel));
    }

    @Override
    public void informUserOfErrorState(RobotMessage message) {
        // The detail comes from the message's toString, and each dialog gets a new
        // OkDialogListener; unlike showMiscSetupTab, this call is not wrapped in invokeLater, so
        // it runs on the caller's thread.
        dialogCreator.showErrorDialog(guiFaultFromSystem(message.toString()), new OkDialogListener());
    }
}
