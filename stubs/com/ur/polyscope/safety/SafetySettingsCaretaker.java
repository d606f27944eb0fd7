// Stand-in for the host program's part: the interface of the keeper that applies the edited safety
// setup to the controller or reverts it. The module implements it.
package com.ur.polyscope.safety;

public interface SafetySettingsCaretaker {

    enum AskUserToApply {
        OR_CANCEL, OR_REVERT, NO_CONFIRMATION
    }

    enum AskUserToRevert {
        ONLY, OR_CANCEL
    }

    boolean applyChangesToController(AskUserToApply askUser, boolean force);

    boolean applyOrRevertChangesToController(boolean force);

    boolean hasSafetySetupBeenAltered();

    void resetControllerWithSafetySetup(SafetySetup safetySetup);

    void setSafetySetupFromController(SafetySetup safetySetup);

    boolean revertChanges(AskUserToRevert askUser);

    void revertToControllerState();
}
