/*
 * Shows safety-stop and error messages to the user, holding error messages back while a safety
 * setup is being applied. It listens to safety-change events from construction: a request to apply
 * sets a flag and a controller confirmation clears it. An error state reported while the flag is
 * set is parked in a one-shot listener that shows it at the next confirmation; otherwise the
 * dialog opens on a new thread. Protective stops from joint position disagreement or movement
 * while unpowered switch the main view to the position verification panel on the Swing thread
 * instead.
 */
package com.ur.safety.monitor;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.polyscope.controllerinterface.errorcode.ErrorCode;
import com.ur.polyscope.initializerobot.RobotInitializationService;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.SafetyChangeListener;
import com.ur.swing.SwingUtil;
import com.ur.util.event.EventManager;
import com.ur.util.event.Subscription;

import gui.main.MainView;
import gui.polyscope.setup.RobotPositionVerificationPanel;
import gui.tools.DialogCreator;

import javax.inject.Inject;

public final class SafetyStopMessageListenerFacadeImplementation extends SafetyChangeListener.Template implements InformOnSafetyMessageSent.SafetyStopMessageListenerFacade {

    private final MainView mainPanel;
    private final RobotPositionVerificationPanel positionVerificationPanel;
    private final RobotInitializationService initializationRobotDialog;
    private final EventManager eventManager;
    private final DialogCreator dialogCreator;

    /**
     * Set by event callbacks and read in informUserOfErrorState; true from the apply request until
     * the controller confirms.
     */
    private boolean isSafetyBeingApplied = false;

    @Inject
    public SafetyStopMessageListenerFacadeImplementation(MainView mainPanel,
                                                         RobotPositionVerificationPanel positionVerificationPanel,
                                                         RobotInitializationService initializationRobotDialog,
                                                         EventManager eventManager,
                                                         DialogCreator dialogCreator) {
        this.mainPanel = mainPanel;
        this.positionVerificationPanel = positionVerificationPanel;
        this.initializationRobotDialog = initializationRobotDialog;
        this.eventManager = eventManager;
        this.dialogCreator = dialogCreator;
        this.eventManager.addStrongListener(SafetyChangeListener.class, this);
    }

    @Override
    public void informUserOfErrorState(final RobotMessage message) {
        if (isSafetyBeingApplied) {
            // The new object subscribes itself in its constructor, so no reference to it needs to
            // be kept.
            new ShowRobotMessageAfterConfirmedSafetyConfirmed(message);
        } else {
            showRobotMessage(message);
        }
    }

    @Override
    public void informUserOfProtectiveStop(final RobotMessage message) {
        if (   message.errorCode == ErrorCode.ROBOT_RESTARTED_AFTER_JOINT_POSITION_DISAGREEMENT
            || message.errorCode == ErrorCode.ROBOT_MOVED_WHILE_UNPOWERED){
            SwingUtil.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // The text is set before switching, so the panel shows this message when it
                    // appears.
                    positionVerificationPanel.setProtectiveStopText(message);
                    mainPanel.getSwitchSupport().stackCurrentCardAndSwitchTo(RobotPositionVerificationPanel.class);
                }
            });

        } else {
            // Other protective stops open a dialog at once, whether or not a setup is being
            // applied.
            showRobotMessage(message);
        }
    }

    @Override
    public void safetyRequestedToBeApplied(SafetySetup setup) {
        isSafetyBeingApplied = true;
    }

    @Override
    public void safetyOnControllerConfirmed(SafetySetup setup) {
        isSafetyBeingApplied = false;
    }

    private void showRobotMessage(final RobotMessage message) {
        // A separate named thread opens the dialog, so the caller does not wait for it.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                dialogCreator.popupSafetyModeDialog(message, initializationRobotDialog);
            }
        }, "Invoke-SafetyViolation-Dialog");
        thread.start();
    }

    /**
     * One-shot listener holding a single deferred message until the next controller confirmation.
     */
    private class ShowRobotMessageAfterConfirmedSafetyConfirmed extends SafetyChangeListener.Template {
        private final Subscription subscription;
        private final RobotMessage robotMessage;

        ShowRobotMessageAfterConfirmedSafetyConfirmed(RobotMessage robotMessage) {
            this.robotMessage = robotMessage;
            subscription = eventManager.addStrongListener(SafetyChangeListener.class, this);
        }

        @Override
        public void safetyOnControllerConfirmed(SafetySetup setup) {
            // Disposing right after showing makes it fire once; several parked messages each have
            // their own listener and all appear at the same confirmation.
            showRobotMessage(robotMessage);
            subscription.dispose();
        }
    }

}
