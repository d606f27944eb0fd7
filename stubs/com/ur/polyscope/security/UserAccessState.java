/*
 * Stand-in for the host program's part: the state of user access control: the operational mode
 * in force and the source that set it. With no source it is DISABLED from NONE.
 */
package com.ur.polyscope.security;

import com.ur.view.constants.dev.OperationalMode;

import java.util.Objects;

public final class UserAccessState {

    static final UserAccessState NO_SOURCE = new UserAccessState(OperationalMode.DISABLED, OperationalModeSource.NONE);

    private final OperationalMode operationalMode;
    private final OperationalModeSource operationalModeSource;

    UserAccessState(OperationalMode operationalMode, OperationalModeSource operationalModeSource) {
        this.operationalMode = operationalMode;
        this.operationalModeSource = operationalModeSource;
    }

    public OperationalMode getOperationalMode() {
        return operationalMode;
    }

    public OperationalModeSource getOperationalModeSource() {
        return operationalModeSource;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UserAccessState)) {
            return false;
        }
        UserAccessState other = (UserAccessState) obj;
        return operationalMode == other.operationalMode && operationalModeSource == other.operationalModeSource;
    }

    @Override
    public int hashCode() {
        return Objects.hash(operationalMode, operationalModeSource);
    }

    @Override
    public String toString() {
        return operationalMode + " from " + operationalModeSource;
    }
}
