package com.ur.safety.misc.infrastructure;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.safety.SafetyTextResource;
import com.ur.swing.dialog.ErrorDialogCreator;
import com.ur.swing.dialog.ErrorMessage;
import com.ur.swing.dialog.OkDialogListener;

import javax.inject.Inject;

public final class ErrorCodeMessageListenerImpl implements ErrorCodeRobotMessageListener.ErrorCodeMessageListenerFacade {

    private final SafetyTextResource textResource;
    private final ErrorDialogCreator dialogCreator;

    @Inject
    public ErrorCodeMessageListenerImpl(SafetyTextResource textResource, ErrorDialogCreator dialogCreator) {
        this.textResource = textResource;
        this.dialogCreator = dialogCreator;
    }

    /**
     * The raw controller text becomes the detail under the fixed mismatch title.
     */
    public ErrorMessage guiFaultFromSystem(String message) {
        return new ErrorMessage(textResource.errorGuiFaultFromMismatch(), message);
    }

    @Override
    public void showMiscSetupTab() {
    }

    @Override
    public void informUserOfErrorState(RobotMessage message) {
        // Each error message opens its own dialog with a new OK listener.
        dialogCreator.showErrorDialog(guiFaultFromSystem(message.toString()), new OkDialogListener());
    }
}
