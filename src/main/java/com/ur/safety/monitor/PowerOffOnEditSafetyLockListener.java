/*
 * While safety is unlocked for editing, vetoes robot-mode change messages and powers the robot off
 * unless its latest mode needs no action; locking again lifts the veto. It registers itself with
 * the SafetyLock in its constructor, so creating it through injection is enough to activate it.
 */
package com.ur.safety.monitor;

import com.ur.monitor.RobotState;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.initializerobot.veto.VetoListener;
import com.ur.safety.security.SafetyLock;
import com.ur.safety.security.SafetyLockListener;
import com.ur.util.event.EventNotificationService;

import javax.inject.Inject;

public class PowerOffOnEditSafetyLockListener implements SafetyLockListener {

    private ControllerInterface controllerInterface;

    @Inject
    private PowerOffOnEditSafetyLockListener(SafetyLock safetyLock, ControllerInterface controllerInterface) {
        this.controllerInterface = controllerInterface;
        safetyLock.addSafetyLockListener(this);
    }

    @Override
    public void doUnlock() {
        // Set veto to avoid robotmode messages on edit safety mode
        EventNotificationService.notify(VetoListener.class, listener -> listener.veto(PowerOffOnEditSafetyLockListener.class, VetoListener.VetoType.ROBOTMODE_CHANGE_MESSAGES));
        // The decision uses the latest published state snapshot.
        RobotState rs = RobotState.getLatestRobotState();

        // The listed modes fall through to break, so nothing is sent when there is no controller,
        // the robot is disconnected, confirming safety, booting or already off; any other mode
        // sends the "power off" script.
        switch (rs.robotMode) {
            case NO_CONTROLLER:
            case DISCONNECTED:
            case CONFIRM_SAFETY:
            case BOOTING:
            case POWER_OFF:
                break;
            default:
                controllerInterface.runScript("power off");
                break;
        }
    }

    @Override
    public void doLock() {
        //Remove robot message veto when exiting edit safety mode
        EventNotificationService.notify(VetoListener.class, listener -> listener.cancelVeto(PowerOffOnEditSafetyLockListener.class, VetoListener.VetoType.ROBOTMODE_CHANGE_MESSAGES));
    }
}
