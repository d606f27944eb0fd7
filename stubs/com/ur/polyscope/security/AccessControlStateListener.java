/*
 * Stand-in for the host program's part: hears the state of user access control change (see
 * UserAccessControl), on the event manager.
 */
package com.ur.polyscope.security;

public interface AccessControlStateListener {

    void stateChanged(UserAccessState oldState, UserAccessState currentState);
}
