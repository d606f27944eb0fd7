package com.ur.safety.impl;

import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.persistence.Options;
import com.ur.polyscope.safety.SafetySettingsCaretaker;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.SafetyCaretakerDialogs;
import com.ur.safety.SafetyChangeListener;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.util.Optional;
import com.ur.util.event.EventManager;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Keeps the setup that the controller last reported next to the installation's setup, and moves
 * changes between the two: apply asks the controller to take the installation's setup, revert
 * brings the installation's setup back to the controller's.
 */
@Singleton
public class SafetySettingsCaretakerImpl implements SafetySettingsCaretaker {

    private final Provider<SafetySettingsLookupService> lookupService;
    private final Provider<SafetyCaretakerDialogs> dialogs;
    private final EventManager eventManager;
    private final ControllerInterface controllerInterface;

    private SafetySetup controllerSafetySetup;

    @Inject
    public SafetySettingsCaretakerImpl(Provider<SafetySettingsLookupService> lookupService,
                                       Provider<SafetyCaretakerDialogs> dialogs,
                                       EventManager eventManager,
                                       ControllerInterface controllerInterface) {
        this.lookupService = lookupService;
        this.dialogs = dialogs;
        this.eventManager = eventManager;
        this.controllerInterface = controllerInterface;
    }

    Optional<SafetySetup> getControllerSafetySetup() {
        return Optional.fromNullable(controllerSafetySetup);
    }

    @Override
    public boolean hasSafetySetupBeenAltered() {
        return controllerSafetySetup == null || !controllerSafetySetup.equals(lookupService.get().getSafetySetup());
    }

    /**
     * Asks the user first as the caller says: OR_CANCEL gives up on cancel, OR_REVERT reverts on
     * cancel. Then the installation's setup is requested to be applied and sent to the controller.
     */
    @Override
    public boolean applyChangesToController(AskUserToApply askUser, boolean reportErrors) {
        switch (askUser) {
            case OR_CANCEL:
                if (dialogs.get().applyOrCancelSafety() != DialogReturnValue.OK) {
                    return false;
                }
                break;
            case OR_REVERT:
                if (dialogs.get().applyOrRevertSafety() != DialogReturnValue.OK) {
                    revertToControllerState();
                    return false;
                }
                break;
            default:
                break;
        }
        final SafetySetup safetySetup = lookupService.get().getSafetySetup();
        // Sent after the listeners have heard of the request, so that they are ready for the
        // controller's answer however fast it comes.
        eventManager.fireEvent(SafetyChangeListener.class, listener -> listener.safetyRequestedToBeApplied(safetySetup));
        controllerInterface.sendSafetySetup(safetySetup.writeAsString());
        return true;
    }

    /**
     * Nothing is asked when the installation's setup is the controller's already.
     */
    @Override
    public boolean applyOrRevertChangesToController(boolean reportErrors) {
        if (!hasSafetySetupBeenAltered()) {
            return true;
        }
        return applyChangesToController(AskUserToApply.OR_REVERT, reportErrors);
    }

    @Override
    public boolean revertChanges(AskUserToRevert askUser) {
        if (askUser == AskUserToRevert.OR_CANCEL) {
            return dialogs.get().hasRevertedSafetyChanges(this::revertToControllerState);
        }
        dialogs.get().informUserOfRevert(this::revertToControllerState);
        return true;
    }

    /**
     * Reads the controller's setup into the installation's setup, then tells the screens to
     * reload it. Without a setup from the controller there is nothing to go back to.
     */
    @Override
    public void revertToControllerState() {
        if (controllerSafetySetup == null) {
            return;
        }
        final SafetySetup safetySetup = lookupService.get().getSafetySetup();
        Options options = new Options();
        controllerSafetySetup.copyTo(options);
        safetySetup.readFrom(options);
        eventManager.fireEvent(SafetyChangeListener.class, listener -> listener.safetyLoaded(safetySetup));
    }

    /**
     * Asks the controller to go back to an earlier setup; null means there is none to go back to.
     */
    @Override
    public void resetControllerWithSafetySetup(SafetySetup safetySetup) {
        if (safetySetup != null) {
            eventManager.fireEvent(SafetyChangeListener.class, listener -> listener.safetyRequestedToBeApplied(safetySetup));
            controllerInterface.sendSafetySetup(safetySetup.writeAsString());
        }
    }

    @Override
    public void setSafetySetupFromController(SafetySetup safetySetup) {
        final SafetySetup previousSetup = controllerSafetySetup;
        controllerSafetySetup = safetySetup;
        eventManager.fireEvent(SafetyChangeListener.class, listener -> listener.safetyOnControllerUpdated(safetySetup, previousSetup));
    }
}
