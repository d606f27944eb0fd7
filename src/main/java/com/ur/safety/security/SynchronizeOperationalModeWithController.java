package com.ur.safety.security;

import com.ur.lang.EqualsUtil;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.security.AccessControlStateListener;
import com.ur.polyscope.security.OperationalModeSource;
import com.ur.polyscope.security.UserAccessControl;
import com.ur.polyscope.security.UserAccessState;
import com.ur.safety.SafetyChangeListener;
import com.ur.util.event.EventManager;
import com.ur.view.constants.dev.OperationalMode;

import javax.inject.Inject;

public class SynchronizeOperationalModeWithController {

    private static final String SET_OPERATIONAL_MODE_COMMAND = "set operational mode ";

    private final ControllerInterface controllerInterface;

    @Inject
    public SynchronizeOperationalModeWithController(EventManager eventManager, final ControllerInterface controllerInterface, UserAccessControl userAccessControl) {
        this.controllerInterface = controllerInterface;

        // send the operational mode whenever the access control state changes
        eventManager.addStrongListener(AccessControlStateListener.class, (AccessControlStateListener) (oldState, currentState) -> sendOperationalMode(currentState));

        // set the operational mode after the safety config has been confirmed by the controller
        eventManager.addStrongListener(SafetyChangeListener.class, new SafetyChangeListener.Template() {
            @Override
            public void safetyOnControllerConfirmed(SafetySetup setup) {
                sendOperationalMode(userAccessControl.getCurrentState());
            }
        });
    }

    void sendOperationalMode(UserAccessState state) {
        // The source must be non-null here. A source of NONE always sends DISABLED, whatever mode
        // the state holds.
        if (state.getOperationalModeSource().equals(OperationalModeSource.NONE)) {
            // without a source for the operational mode, the operational mode is disabled
            sendCommand(OperationalMode.DISABLED);
        } else if (!EqualsUtil.equalsOneOf(state.getOperationalModeSource(),
                OperationalModeSource.SAFETY_IO,
                OperationalModeSource.SAFETY_UI,
                OperationalModeSource.SAFETY_PROFISAFE)) {
            // only send a operational command to the controller, if the last command has not been given by a safety action
            sendCommand(state.getOperationalMode());
        }
    }

    private void sendCommand(OperationalMode mode) {
       // For example, AUTOMATIC produces the script "set operational mode running".
       controllerInterface.runScript(SET_OPERATIONAL_MODE_COMMAND + getCommandForOperationalMode(mode));
    }

    private String getCommandForOperationalMode(OperationalMode mode) {
        // A null mode throws NullPointerException on the switch. A mode without a case reaches the
        // IllegalStateException below.
        switch (mode) {
            case DISABLED:
                return "disabled";
            case AUTOMATIC:
                return "running";
            case MANUAL:
                return "programming";
        }
        throw new IllegalStateException("Unexpected Operational Mode");
    }
}
