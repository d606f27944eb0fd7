/*
 * Contract for the general safety limit presets. It covers checking whether a mode's preset values
 * are present in a limits component and writing them in. It also finds which mode a setup or
 * component currently matches, and fetches the value pattern for a single mode.
 */
package com.ur.safety.generallimits.service;

import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;
import com.ur.safety.generallimits.domain.GeneralLimitsMode;
import com.ur.safety.generallimits.domain.SingleModePattern;

public interface GeneralLimitsService {

    boolean isApplied(GeneralLimitsMode generalLimitsMode, SafetyLimitsComponent safetyLimits);

    void applyPreset(GeneralLimitsMode generalLimitsMode, SafetySetup safetySetup);

    void applyPreset(GeneralLimitsMode generalLimitsMode, SafetyLimitsComponent safetyLimits);

    GeneralLimitsMode getMode(SafetySetup safetySetup);

    GeneralLimitsMode getMode(SafetyLimitsComponent component);

    SingleModePattern getPattern(GeneralLimitsMode generalLimitsMode);
}
