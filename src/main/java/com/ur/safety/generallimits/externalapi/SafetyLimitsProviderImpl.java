/*
 * Exposes tool force and tool speed limits as plain doubles, reading the safety limits component
 * from the current safety setup on every call, so the results follow later setup changes.
 */
package com.ur.safety.generallimits.externalapi;

import com.ur.math.Speed;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.viewfacade.safety.SafetyLimitsProvider;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.generallimits.core.Limit;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;

import javax.inject.Inject;

public class SafetyLimitsProviderImpl implements SafetyLimitsProvider {

    private final SafetySettingsLookupService safetySettingsLookupService;

    @Inject
    private SafetyLimitsProviderImpl(SafetySettingsLookupService safetySettingsLookupService) {
        this.safetySettingsLookupService = safetySettingsLookupService;
    }

    @Override
    public double getMaxToolForce() {
        SafetySetup safetySetup = safetySettingsLookupService.getSafetySetup();
        SafetyLimitsComponent safetyLimitsComponent = safetySetup.getComponent(SafetyLimitsComponent.class);

        double normalWithSafetyTolerance = safetyLimitsComponent.getNormalLimits().getMaxToolForce();
        double reducedWithSafetyTolerance = safetyLimitsComponent.getReducedLimits().getMaxToolForce();
        // The larger of the normal and reduced force limits is used, then the force tolerance is
        // subtracted; e.g. normal 150, reduced 120 and tolerance 25 give 150 − 25 = 125.
        double max = Math.max(normalWithSafetyTolerance, reducedWithSafetyTolerance);
        return max - safetySettingsLookupService.getSafetyComplianceTolerances().getForceTolerance();
    }

    @Override
    public double getMaxToolSpeed() {
        SafetyLimitsComponent safetyComponent = safetySettingsLookupService.getSafetyComponent(SafetyLimitsComponent.class);
        Limit<Speed> maximumToolSpeed = safetyComponent.getMaximumToolSpeed();
        // Only the normal-mode speed is returned; the reduced value is not considered here.
        Speed normalValue = maximumToolSpeed.getNormalValue();
        return normalValue.asDouble();
    }
}
