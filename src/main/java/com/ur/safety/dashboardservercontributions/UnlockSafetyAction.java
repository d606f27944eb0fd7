/*
 * Dashboard command "unlock protective stop" that releases a protective stop only after five
 * seconds have passed since the last one was seen. The object registers itself for robot messages
 * when constructed; handleRobotMessage records the time of each protective stop, and execute
 * compares the current time against it. When allowed, the protective stop dialog is closed and the
 * unlock command is sent to the controller; otherwise the refusal text is returned.
 */
package com.ur.safety.dashboardservercontributions;

import com.ur.dashboardserver.DashBoardAction;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageListener;
import com.ur.log.logentry.robotmessage.SafetyModeCategory;
import com.ur.log.logentry.robotmessage.SafetyModes;
import com.ur.polyscope.controllerinterface.errorcode.ErrorCode;
import com.ur.safety.ControllerSocketSender;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.constants.dev.SafetyMode;

import gui.tools.DialogCreator;

import javax.inject.Inject;

public class UnlockSafetyAction extends DashBoardAction.Base implements RobotMessageListener {
    private static final int WAITING_TIME_SECONDS = 5;

    private static final String CAN_NOT_UNLOCK_PROTECTIVE_STOP = "Cannot unlock protective stop until "
            + WAITING_TIME_SECONDS
            + "s after occurrence. Always inspect cause of protective stop before unlocking";

    private static final String PROTECTIVE_STOP_RELEASING = "Protective stop releasing";

    /**
     * -1 means no stop seen yet; -1 plus 5000 ms lies far behind any current clock time, so
     * unlocking is allowed until the first stop is recorded.
     */
    private long lastProtectiveStop = -1;
    private DialogCreator dialogCreator;

    @Inject
    public UnlockSafetyAction(DialogCreator dialogCreator) {
        super("unlock protective stop");
        this.dialogCreator = dialogCreator;
        // Registering in the constructor means stops are tracked from creation on, before the
        // first execute call.
        EventNotificationService.register(this, RobotMessageListener.class, this);
    }

    public String execute(String input) {
        if (allowedToUnlock()) {
            return unlock();
        }
        return unlockDenied();
    }

    protected String unlock() {
        dialogCreator.closeSafetyModeDialog(SafetyMode.PROTECTIVE_STOP);
        ControllerSocketSender.sendUnlockProtectiveStop();
        return PROTECTIVE_STOP_RELEASING;
    }

    protected String unlockDenied() {
        return CAN_NOT_UNLOCK_PROTECTIVE_STOP;
    }

    private boolean allowedToUnlock() {
        return allowedToUnlock(System.currentTimeMillis(), lastProtectiveStop);
    }

    protected boolean allowedToUnlock(long now, long timeOfProtectiveStop) {
        // The window is 5 * 1000 = 5000 ms and the comparison is strict: with a stop at 10000 ms,
        // a request at 15000 is refused and one at 15001 is allowed.
        if (now > timeOfProtectiveStop + (WAITING_TIME_SECONDS * 1000)) {
            return true;
        }
        return false;
    }

    /**
     * Keep track of protective stops
     *
     * {@inheritDoc}
     */
    @Override
    public void handleRobotMessage(RobotMessage message) {
        // A protective stop, or the error code for too frequent ones, records a stop time. Other
        // messages leave the waiting window unchanged.
        if (message.errorCode == ErrorCode.TOO_FREQUENT_PROTECTIVE_STOPS
                || (message.type == RobotMessageType.SAFETY_MODE
                        && SafetyModes.getSafetyModeCategory(message.safetyMode) == SafetyModeCategory.PROTECTIVE_STOP)) {
            lastProtectiveStop = System.currentTimeMillis();
        }
    }

}
