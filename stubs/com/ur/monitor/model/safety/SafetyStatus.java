/*
 * Stand-in for the host program's part: the safety status the controller reports in its robot
 * state (package SAFETY_STATUS): the safety mode, and the aggregated safety mode that sums up
 * the robot's safety state.
 */
package com.ur.monitor.model.safety;

import com.ur.view.constants.dev.SafetyMode;

public class SafetyStatus {

    private final SafetyMode safetyMode;
    private final SafetyMode aggregatedSafetyMode;

    public SafetyStatus(SafetyMode safetyMode, SafetyMode aggregatedSafetyMode) {
        this.safetyMode = safetyMode;
        this.aggregatedSafetyMode = aggregatedSafetyMode;
    }

    public SafetyMode getSafetyMode() {
        return safetyMode;
    }

    public SafetyMode getAggregatedSafetyMode() {
        return aggregatedSafetyMode;
    }
}
