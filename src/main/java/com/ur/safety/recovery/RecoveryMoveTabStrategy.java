/*
 * Move tab behaviour for the recovery safety mode. onEnter hides target positions, shows the
 * tooltip and an OK/Cancel panel with only Cancel enabled, then registers a listener on robot
 * state. While registered, the listener switches the buttons as the master safety state moves in
 * and out of recovery. onExit hides the tooltip and unregisters that listener, so it must follow a
 * matching onEnter.
 */
package com.ur.safety.recovery;

import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.model.JointPositionVector;
import com.ur.move.JointPaintStrategy;
import com.ur.move.MoveTabPanel;
import com.ur.move.MoveTabPointStrategy;
import com.ur.polyscope.visualizer.j3dcomponents.J3DComponent;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.dev.SafetyMode;

import javax.inject.Inject;

/**
 * Handles behaviors when the safety system is in recovery mode
 * 
 */
public class RecoveryMoveTabStrategy implements MoveTabPointStrategy {

    private final RecoverTooltip tooltip;

    @Inject
    public RecoveryMoveTabStrategy(final RecoverTooltip pTooltip) {
        tooltip = pTooltip;
    }

    /**
     * Compares by reference identity, so only the RECOVERY constant itself selects this strategy.
     */
    public boolean useStrategy(final Object pSafetySetupSearchKey) {
        if (pSafetySetupSearchKey == SafetyMode.RECOVERY) {
            return true;
        }
        return false;
    }

    /**
     * Any position update hides the tooltip, so it stays visible only until the first setPosition
     * after onEnter.
     */
    public void setPosition(final Object pSafetySetupSearchKey,
            final RobotState pRobotState) {
        tooltip.setVisible(false);
    }

    public void onEnter(final Object pSafetySetupSearchKey,
            final JointPaintStrategy pPaintJointsStrategy,
            final MoveTabPanel pMoveToolBar) {
        pPaintJointsStrategy.hideTargetPositions();
        tooltip.setVisible(true);
        pMoveToolBar.showOkCancelPanel();
        // while in recovery only cancel is available
        pMoveToolBar.setOKCancelEnabled(false, true);
        // The listener is registered under this strategy as key, which is the same key onExit uses
        // to unregister it.
        EventNotificationService.register(this, RobotStateListener.class,
                new RecoveryModeListener(pMoveToolBar));
    }

    public void onExit() {
        tooltip.setVisible(false);
        EventNotificationService.unregister(this, RobotStateListener.class);
    }

    /**
     * Callers receive null here.
     */
    public JointPositionVector getShadowJPV(final Object pSafetySetupSearchKey) {
        // This strategy doesn't use a shadow position.
        return null;
    }

    public boolean hasVisualComponent() {
        return true;
    }

    public J3DComponent getComponent() {
        return tooltip;
    }

    /**
     * Observes the robot state to see when the safety mode changes
     * 
     */
    private class RecoveryModeListener implements RobotStateListener {
        private final MoveTabPanel moveToolBar;
        /**
         * Null at first, so the first state update always differs and sets the buttons for
         * whatever state the robot reports.
         */
        SafetyMode currentState = null;
        
        public RecoveryModeListener(final MoveTabPanel pMoveToolBar) {
            moveToolBar = pMoveToolBar;
        }

        @Override
        public void updateRobotState(final RobotState pRobotState) {
            // Acts only on a change of safety state, for example RECOVERY to NORMAL enables OK and
            // disables Cancel once. Repeats of the same state do nothing.
            if (pRobotState.masterSafetyState != currentState) {
                switch (pRobotState.masterSafetyState) {
                case NORMAL:
                case REDUCED:
                    // once out of recovery, the user can only click ok, not
                    // cancel
                    moveToolBar.setOKCancelEnabled(true, false);
                    break;
                case RECOVERY:
                    moveToolBar.setOKCancelEnabled(false, true);
                    break;
                // Other modes leave the buttons as they are, but the state is still recorded
                // below.
                default:
                    break;
                }
                currentState = pRobotState.masterSafetyState;
            }
        }
    }

}
