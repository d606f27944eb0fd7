/*
 * Stand-in for the host program's part: user access control, which holds the operational mode in
 * force and who set it. Sources of the mode are switched on (setActive) and off (setInactive);
 * only an active source can set a mode, and a source switched off loses the mode it set. The
 * state is the mode most recently set by a source that is still active, else DISABLED from NONE.
 * Each change of the state is fired to the AccessControlStateListeners on the event manager, on
 * the calling thread. The host's operational-mode switch (switchOperationalMode) sets the mode
 * for SAFETY_UI while that source is active, else for USER while no safety source is active.
 */
package com.ur.polyscope.security;

import com.ur.util.event.EventManager;
import com.ur.util.logging.Log;
import com.ur.view.constants.dev.OperationalMode;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UserAccessControl {

    private final EventManager eventManager;
    private final Set<OperationalModeSource> activeSources = EnumSet.noneOf(OperationalModeSource.class);
    // The modes set by the active sources, the most recently set last.
    private final Map<OperationalModeSource, OperationalMode> modes = new LinkedHashMap<>();
    private UserAccessState currentState = UserAccessState.NO_SOURCE;

    @Inject
    public UserAccessControl(EventManager eventManager) {
        this.eventManager = eventManager;
    }

    public synchronized UserAccessState getCurrentState() {
        return currentState;
    }

    public synchronized void setActive(OperationalModeSource source) {
        activeSources.add(source);
    }

    public void setInactive(OperationalModeSource source) {
        UserAccessState oldState;
        UserAccessState newState;
        synchronized (this) {
            activeSources.remove(source);
            modes.remove(source);
            oldState = currentState;
            newState = updateState();
        }
        fireIfChanged(oldState, newState);
    }

    public void setOperationalMode(OperationalModeSource source, OperationalMode mode) {
        UserAccessState oldState;
        UserAccessState newState;
        synchronized (this) {
            if (!activeSources.contains(source)) {
                Log.debug("Operational mode " + mode + " from inactive source " + source + " ignored");
                return;
            }
            modes.remove(source);
            modes.put(source, mode);
            oldState = currentState;
            newState = updateState();
        }
        fireIfChanged(oldState, newState);
    }

    /**
     * The host's operational-mode switch. Returns false, setting nothing, while a safety input or
     * PROFIsafe drives the mode and the safety system's user interface does not.
     */
    public boolean switchOperationalMode(OperationalMode mode) {
        OperationalModeSource source = OperationalModeSource.SAFETY_UI;
        synchronized (this) {
            if (!activeSources.contains(source)) {
                if (activeSources.contains(OperationalModeSource.SAFETY_IO) || activeSources.contains(OperationalModeSource.SAFETY_PROFISAFE)) {
                    return false;
                }
                source = OperationalModeSource.USER;
                activeSources.add(source);
            }
        }
        setOperationalMode(source, mode);
        return true;
    }

    private UserAccessState updateState() {
        UserAccessState state = UserAccessState.NO_SOURCE;
        for (Map.Entry<OperationalModeSource, OperationalMode> each : modes.entrySet()) {
            state = new UserAccessState(each.getValue(), each.getKey());
        }
        currentState = state;
        return state;
    }

    private void fireIfChanged(UserAccessState oldState, UserAccessState newState) {
        if (!oldState.equals(newState)) {
            eventManager.fireEvent(AccessControlStateListener.class, listener -> listener.stateChanged(oldState, newState));
        }
    }
}
