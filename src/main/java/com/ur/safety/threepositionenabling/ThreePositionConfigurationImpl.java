/*
 * Answers whether a three-position enabling device is configured, reading the lookup service's
 * current safety setup on every call. Either the teach pendant type THREE_POSITION_ENABLING or
 * assigned three-position enabling safety inputs count.
 */
package com.ur.safety.threepositionenabling;

import com.ur.polyscope.safety.threepositiondevice.ThreePositionConfiguration;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.io.SafetyIOConfiguration;
import com.ur.safety.misc.core.SafetyMiscConfiguration;
import com.ur.view.constants.dev.TPType;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ThreePositionConfigurationImpl implements ThreePositionConfiguration {

    private final SafetySettingsLookupService lookupService;

    @Inject
    public ThreePositionConfigurationImpl(SafetySettingsLookupService lookupService) {
        this.lookupService = lookupService;
    }

    /**
     * False only when neither source is configured. For example, a standard pendant with assigned
     * enabling inputs still gives true.
     */
    public boolean isConfigured() {
        if (!isTeachPendantConfigured() && !isSafetyIOConfigured()) {
            return false;
        }
        return true;
    }

    /**
     * Fetches the setup afresh on each call, so the answer follows whatever setup the lookup
     * service currently holds.
     */
    public boolean isTeachPendantConfigured() {
        SafetyMiscConfiguration miscConfiguration = lookupService.getSafetySetup().getComponent(SafetyMiscConfiguration.class);
        return miscConfiguration.getTeachPendant().equals(TPType.THREE_POSITION_ENABLING);
    }

    public boolean isSafetyIOConfigured() {
        SafetyIOConfiguration ioConfiguration = lookupService.getSafetySetup().getComponent(SafetyIOConfiguration.class);
        return ioConfiguration.getThreePositionEnablingInputs().isAssigned();
    }
}
