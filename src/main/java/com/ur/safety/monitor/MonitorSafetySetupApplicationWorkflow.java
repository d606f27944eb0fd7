/*
 * Drives the application of a safety setup on the controller by reacting to safety-change events.
 * When a setup is requested to be applied, it records whether that setup is already verified and
 * which controller setup to restore on decline. It then starts a progress indicator through the
 * inner handler, which stops on a controller update or mismatch or after a ten-second timeout. On
 * the controller update, a return to the last confirmed setup is announced as a revert and
 * confirmed, a verified setup is confirmed directly, and an unverified one is shown in a dialog on
 * the Swing thread: OK confirms and saves the installation, Cancel resets the controller to the
 * recorded setup. The fields oldSetup, lastConfirmedSafety and safetyToApplyIsVerified carry state
 * between callbacks, so the request callback is expected before the update callback.
 */
package com.ur.safety.monitor;

import com.ur.lang.EqualsUtil;
import com.ur.polyscope.driver.api.dialog.DialogWithName;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.VersionComponent;
import com.ur.polyscope.viewfacade.safety.RobotInstallationPersistenceService;
import com.ur.safety.ControllerSocketSender;
import com.ur.safety.SafetyChangeListener;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.SafetySetupPanesRenderer;
import com.ur.safety.SafetySetupToHtmlRenderer;
import com.ur.safety.SafetyTextResource;
import com.ur.swing.SwingUtil;
import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.swing.dialog.MultiPaneMessagePanelFactory;
import com.ur.swing.dialog.OkCancelDialogListener;
import com.ur.swing.taskprogress.TaskMonitor;
import com.ur.util.Optional;
import com.ur.util.event.EventManager;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.Subscription;
import com.ur.util.logging.Log;
import com.ur.view.constants.runtime.PolyscopeFaultType;

import gui.installation.RobotInstallationLookupService;
import gui.tools.DialogCreator;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/**
 * <p>
 *    Handles workflow of the application of safety on the ur controller.
 * </p>
 * <p>
 *    A safety configuration requested to be applied and the controller reporting the updated safety
 *    will result in the following operation:
 *
 *    <ul>
 *       <li> show a progress indication while the safety configuration is being applied {@link ProgressBarHandler}
 *       <li> if the updated safety is not verified, display a dialog on the swing thread with a description of the safety configuration
 *       <li> if user accepts the dialog, confirmation is sent to the controller {@link #sendConfirmationOfSafetySetup(SafetySetup)}
 *            and the robot installation is saved
 *       <li> if user declines the dialog, the controller is reset with the previous safety configuration
 *    </ul>
 *
 * </p>
 * <p>
 *    In the case there is a mismatch between the Polyscope UI and the Controller the fault
 *    {@link PolyscopeFaultType#SAFETY_MISMATCH} will be sent to the controller.
 * </p>
 */
public class MonitorSafetySetupApplicationWorkflow extends SafetyChangeListener.Template {

    /**
     * Timeout in milliseconds (10 * 1000 = 10,000 ms, ten seconds) after which the progress
     * indicator closes itself if the controller has not reported back.
     */
    final static int TIME_TO_WAIT_FOR_RESPONSE_FROM_CONTROLLER = 10 * 1000;

    private final MultiPaneMessagePanelFactory multiPaneMessagePanelFactory;
    private final TaskMonitor taskMonitor;
    private final SafetySetupPanesRenderer renderer;
    private final SafetySettingsLookupService safetyLookupService;
    private final RobotInstallationLookupService robotInstallationService;
    private final DialogCreator dialogCreator;
    private final SafetyTextResource textResource;
    /**
     * Controller setup captured when a new setup is requested. It is null when no controller setup
     * exists or the requested one matches the active one. It chooses the dialog kind and is the
     * target of the reset on Cancel.
     */
    private SafetySetup oldSetup;
    /**
     * Last setup passed to sendConfirmationOfSafetySetup; an update equal to it, arriving after a
     * different setup, counts as a revert.
     */
    private SafetySetup lastConfirmedSafety;
    /**
     * Verification flag of the most recently requested setup, cleared after every confirmation so
     * it covers only one update.
     */
    private boolean safetyToApplyIsVerified;
    ProgressBarHandler progressBarHandler;
    private final RobotInstallationPersistenceService persistenceService;

    @Inject
    MonitorSafetySetupApplicationWorkflow(TaskMonitor taskMonitor,
                                          SafetySetupPanesRenderer renderer,
                                          SafetySettingsLookupService safetyLookupService,
                                          RobotInstallationLookupService robotInstallationService,
                                          MultiPaneMessagePanelFactory multiPaneMessagePanelFactory,
                                          EventManager eventManager,
                                          DialogCreator dialogCreator,
                                          SafetyTextResource textResource,
                                          RobotInstallationPersistenceService persistenceService) {
        this.taskMonitor = taskMonitor;
        this.renderer = renderer;
        this.safetyLookupService = safetyLookupService;
        this.robotInstallationService = robotInstallationService;
        this.multiPaneMessagePanelFactory = multiPaneMessagePanelFactory;
        this.dialogCreator = dialogCreator;
        this.textResource = textResource;
        this.persistenceService = persistenceService;
        // The confirmation dialog shows values in their stored units rather than converted display
        // units.
        renderer.setDisplayUnits(SafetySetupToHtmlRenderer.DisplayUnits.UNCONVERTED);
        // Created once and reused; the handler subscribes to safety events only while an indicator
        // is shown.
        progressBarHandler = new ProgressBarHandler(TIME_TO_WAIT_FOR_RESPONSE_FROM_CONTROLLER, eventManager);
    }


    @Override
    public void safetyRequestedToBeApplied(SafetySetup setup) {
        Log.trace("is setup verified -> " + safetyToApplyIsVerified);
        // Stored so the update callback can skip the dialog when the requested setup was already
        // verified, even if the reported setup is not.
        safetyToApplyIsVerified = setup.getComponent(VersionComponent.class).isVerified();
        Optional<SafetySetup> controllerSafetySetup = safetyLookupService.getControllerSafetySetup();
        if (controllerSafetySetup.isPresent()) {
            // If the requested setup equals the active one there is nothing to restore, so
            // oldSetup stays null and the dialog is later shown as information only.
            boolean sameAsActive = safetyLookupService.isSameAsActive(setup);
            oldSetup = sameAsActive ? null : controllerSafetySetup.get();
        } else {
            oldSetup = null;
        }

        // Has no effect if an indicator is already running, because of the compare-and-set in
        // startProgressMonitor.
        progressBarHandler.startProgressMonitor();
    }

    @Override
    public void safetyOnControllerUpdated(SafetySetup setup, SafetySetup previousSetup) {
        // Reverts are announced and confirmed inside isRevertedSafety and need no dialog.
        if (isRevertedSafety(setup, previousSetup)) return;

        // It is enough for either the requested setup or the reported one to be verified for the
        // update to be confirmed without asking the user.
        if (safetyToApplyIsVerified || setup.getComponent(VersionComponent.class).isVerified()) {
            sendConfirmationOfSafetySetup(setup);
        } else {
            showConfirmSafetyDialog(setup);
        }
    }

    /**
     * Detects an update back to the last confirmed safety; in that case listeners are notified of the revert
     * and the safety is confirmed.
     */
    private boolean isRevertedSafety(SafetySetup setup, SafetySetup previousSetup) {
        boolean isReverted = isSafetySetupARevert(setup, previousSetup);
        if(isReverted){
            handleRevertedSafety(setup, previousSetup);
            return true;
        }
        return false;
    }

    /**
     * Example: previous = B, new = A, last confirmed = A gives true. A null previous setup, a
     * previous setup equal to the new one, or no confirmed setup yet gives false.
     */
    private boolean isSafetySetupARevert(SafetySetup newSetup, SafetySetup previousSetup) {
        boolean hasPreviousSetup = (previousSetup != null);
        boolean previousSetupAndUpdatedSafetyIsNotTheSame = EqualsUtil.notEquals(newSetup, previousSetup);
        boolean hasAConfirmedSafety = (lastConfirmedSafety != null);
        boolean confirmedSafetyAndUpdatedSafetyIsTheSame = EqualsUtil.equals(lastConfirmedSafety, newSetup);

        if (hasPreviousSetup && previousSetupAndUpdatedSafetyIsNotTheSame) {
            if (hasAConfirmedSafety && confirmedSafetyAndUpdatedSafetyIsTheSame) {
                return true;
            }
        }

        return false;
    }

    private void handleRevertedSafety(SafetySetup setup, SafetySetup previousSetup) {
        // Listeners hear of the revert before the confirmation, so safetyReverted precedes
        // safetyOnControllerConfirmed.
        sendRevertSafety(setup, previousSetup);
        sendConfirmationOfSafetySetup(setup);
    }

    private void sendRevertSafety(SafetySetup setup, SafetySetup revertedSetup){
        // The setup being left (the caller's previousSetup) is passed first and the restored setup
        // second.
        EventNotificationService.notify(SafetyChangeListener.class, listener -> listener.safetyReverted(revertedSetup, setup));
    }

    @Override
    public void safetyMismatchWithController() {
        Log.trace("sending fault to controller");
        sendSafetyMismatchFault();
    }

    private ConfirmationMessage confirmChangesToTheSettings() {
        // The message body is empty; the setup details come from the rendered panes.
        return new ConfirmationMessage(DialogWithName.CONFIRM_SAFETY_CONFIGURATION.getName(),
                                       textResource.confirmChangesToTheSettingsTitle(),
                                       "",
                                       textResource.confirmChangesToTheSettingsAction(),
                                       textResource.confirmChangesToTheSettingsCancel());
    }

    void showConfirmSafetySetupOnController(SafetySetup setup, OkCancelDialogListener okCancelDialogListener) {
        try {
            ConfirmationMessage message = confirmChangesToTheSettings();
            // The id comes from the setup's hash code, so equal setups give the same id; every
            // such dialog shares the same fixed suppress key.
            message.setId(setup.hashCode());
            message.setSuppressKey("suppressDialogConfirmSafety");
            Iterable<MultiPaneMessagePanelFactory.Pane> panes = renderer.generateMultiPaneMessage(setup);
            // With nothing to restore an information dialog is shown; otherwise a confirmation
            // dialog with a cancel path is shown.
            if (oldSetup == null) {
                dialogCreator.showMultiPaneInformationDialog(multiPaneMessagePanelFactory, message, panes, okCancelDialogListener);
            } else {
                dialogCreator.showMultiPaneConfirmationDialog(multiPaneMessagePanelFactory, message, panes, okCancelDialogListener);
            }
        } catch (Exception e) {
            // Any failure while building or showing the dialog is logged and rethrown unchecked.
            Log.error("Failed to generate confirmation dialog", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Sends the controller confirmation, marks the setup verified, remembers it as last confirmed,
     * notifies listeners, then clears the pending verified flag. A null setup is still confirmed
     * and announced, but it also clears lastConfirmedSafety, so revert detection stays off until
     * the next confirmation.
     */
    void sendConfirmationOfSafetySetup(SafetySetup setup) {
        ControllerSocketSender.sendConfirmtionOfSafetySetup();
        if (setup != null) {
            setup.getComponent(VersionComponent.class).setVerified(true);
        }
        lastConfirmedSafety = setup;
        EventNotificationService.notify(SafetyChangeListener.class, listener -> listener.safetyOnControllerConfirmed(setup));
        // Reset so the next update is confirmed automatically only if its own request was
        // verified.
        safetyToApplyIsVerified = false;
    }


    private void sendSafetyMismatchFault() {
        ControllerSocketSender.sendPolyScopeFault(PolyscopeFaultType.SAFETY_MISMATCH);
    }

    /**
     * Saves the current robot installation.
     */
    void performSaveOfInstallation() {
        persistenceService.save(robotInstallationService.getInstallation());
    }

    private void showConfirmSafetyDialog(SafetySetup safetySetupToConfirm) {
        Log.trace("executing confirmation dialog");
        final OkCancelDialogListener okCancelDialogListener = createOkCancelListener(safetySetupToConfirm);
        // Blocks the calling thread until the dialog code has run on the Swing thread; the
        // listener callbacks fire later, on user action.
        SwingUtil.invokeAndWait(() -> showConfirmSafetySetupOnController(safetySetupToConfirm, okCancelDialogListener));
    }

    private OkCancelDialogListener createOkCancelListener(final SafetySetup safetySetupToConfirm) {
        return new OkCancelDialogListener() {

            @Override
            public void onOkClicked() {
                Log.trace("approved");
                // Marks the VersionComponent currently held by the lookup service, not the
                // component of the setup being confirmed.
                setVerification(true);
                // Confirmation is sent before the installation is saved.
                sendConfirmationOfSafetySetup(safetySetupToConfirm);
                performSaveOfInstallation();
            }

            @Override
            public void onCancelClicked() {
                Log.trace("declined");
                setVerification(false);
                // oldSetup is read when Cancel is clicked, not when the dialog opened, so it
                // reflects the latest request.
                safetyLookupService.getCaretaker().resetControllerWithSafetySetup(oldSetup);
            }

            @Override
            public void onRejected() {
                // Only logs; no confirmation or reset is sent.
                Log.trace("rejected");
            }

            private void setVerification(boolean verification){
                safetyLookupService
                    .getSafetyComponent(VersionComponent.class)
                    .setVerified(verification);
            }
        };
    }

    /**
     * Shows a task-progress indicator while a setup is applied and closes it on a controller
     * update or mismatch, or when the timeout elapses. It is subscribed to safety events only
     * between start and stop, and isMonitoring pairs each start with at most one stop.
     */
    class ProgressBarHandler extends SafetyChangeListener.Template {

        private Future applySafetyTask;
        /**
         * Daemon timer, so it does not keep the JVM alive. It is replaced on every start because a
         * cancelled java.util.Timer cannot schedule again.
         */
        private Timer timer = new Timer(true);
        private final int timeOutInMilliSeconds;
        private final EventManager eventManager;
        /**
         * Starts as Subscription.NULL until the first start replaces it.
         */
        private Subscription subscription = Subscription.NULL;
        private final AtomicBoolean isMonitoring = new AtomicBoolean();

        ProgressBarHandler(int timeOutInMilliSeconds, EventManager eventManager) {
            this.timeOutInMilliSeconds = timeOutInMilliSeconds;
            this.eventManager = eventManager;
            isMonitoring.set(false);
        }

        @Override
        public void safetyOnControllerUpdated(SafetySetup setup, SafetySetup previousSafety) {
            // Stopping is moved onto the Swing thread.
            SwingUtil.invokeLater(this::stopProgressMonitor);
        }

        @Override
        public void safetyMismatchWithController() {
            SwingUtil.invokeLater(this::stopProgressMonitor);
        }

        synchronized void startProgressMonitor() {
            // Only the first of overlapping start calls subscribes, opens the indicator and arms
            // the timeout.
            if (isMonitoring.compareAndSet(false, true)) {
                subscription = eventManager.addStrongListener(SafetyChangeListener.class, this);
                applySafetyTask = taskMonitor.start(getApplySafetyText());
                startTimerOutTimerTask();
            }
        }

        private String getApplySafetyText() {
            return textResource.applyingSafetySettingsToController();
        }

        synchronized void stopProgressMonitor() {
            // Only one of the listener-triggered stop and the timeout stop gets past this, so the
            // subscription, timer and task are released once.
            if (isMonitoring.compareAndSet(true, false)) {
                Log.trace("Closing progressbar dialog");
                subscription.dispose();
                timer.cancel();
                taskMonitor.stop(applySafetyTask);
            }
        }

        void startTimerOutTimerTask() {
            // The previous timer is cancelled and replaced, since a cancelled Timer rejects new
            // tasks.
            timer.cancel();
            timer = new Timer(true);
            timer.schedule(createTimerTask(), timeOutInMilliSeconds);
        }

        private TimerTask createTimerTask() {
            return new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread, not the Swing thread as listener-triggered stops
                    // do.
                    stopProgressMonitor();
                }
            };
        }
    }
}
