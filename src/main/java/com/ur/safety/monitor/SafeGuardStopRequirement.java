/*
 * Decides whether a program may be played, from the current safety masterboard state and the
 * safety I/O configuration. check passes in normal or reduced mode, when safeguard-stopped with a
 * safeguard-stop reset input assigned, or in three-position enabling stop; otherwise it fails.
 */
package com.ur.safety.monitor;

import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;
import com.ur.monitor.requirements.PlayProgramRequirement;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.io.SafetyIOConfiguration;
import com.ur.safety.monitor.model.SafetyMasterboard;
import com.ur.view.constants.dev.SafetyMode;

import javax.inject.Inject;
import javax.inject.Provider;

public class SafeGuardStopRequirement implements PlayProgramRequirement {

    private final Provider<SafetyMasterboard> masterBoardProvider;
    private SafetySettingsLookupService lookupService;

    @Inject
    SafeGuardStopRequirement(SafetySettingsLookupService lookupService, @Source(SafetyMasterboard.class) Recipe<SafetyMasterboard> masterBoardRecipe) {
        this.lookupService = lookupService;
        // Keeps a provider of the latest masterboard value, read again on every check rather than
        // fixed at construction.
        masterBoardProvider = masterBoardRecipe.lastProvider();
    }

    @Override
    public boolean check() {
        SafetyMasterboard state = masterBoardProvider.get();
        SafetyIOConfiguration safetyIO = lookupService.getSafetyComponent(SafetyIOConfiguration.class);
        boolean normalOrReducedSafety = state.isNormalOrReducedMode();
        boolean safeguardStopped = state.isSafeguardStopped();
        boolean resetConfigured = safetyIO.getSafeguardStopResetInputs().isAssigned();
        // Example: safeguard-stopped with no reset input assigned, in neither normal, reduced nor
        // three-position enabling stop, gives false.
        if (normalOrReducedSafety || (safeguardStopped && resetConfigured) || state.getSafetyMode() == SafetyMode.TP_THREE_POSITION_ENABLING_STOP) {
            return true;
        }

        return false;
    }
}
