/*
 * Stand-in for the host program's part: finds the PinAction of an input action kind. It always
 * gives the same instance for a kind, so callers may compare by identity.
 */
package com.ur.polyscope.pin.actions;

import com.ur.polyscope.pin.PinAction;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class InputPinActionLookupService {

    @Inject
    public InputPinActionLookupService() {
    }

    public PinAction getPinAction(InputPinAction action) {
        return action;
    }
}
