/*
 * Combines a normal-mode and a reduced-mode SingleModePattern into eight paired limits (tool
 * force, power, tool speed, momentum, elbow force, elbow speed, stopping distance, stopping time)
 * that are fixed at construction. applyTo writes every pair to a SafetyLimitsComponent. isApplied
 * compares the component's current eight limits with the stored ones, so a preset can be pushed
 * and later checked for whether the component still matches it.
 */
package com.ur.safety.generallimits.domain;

import com.ur.lang.EqualsUtil;
import com.ur.math.Force;
import com.ur.math.Length;
import com.ur.math.Momentum;
import com.ur.math.Power;
import com.ur.math.Speed;
import com.ur.math.Time;
import com.ur.safety.generallimits.core.Limit;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;

public class SafetyPreset {

    /**
     * Each Limit is built with the normal-mode value first and the reduced-mode value second, and
     * applyTo and isApplied both work from these same instances.
     */
    private final Limit<Force> toolForce;
    private final Limit<Power> power;
    private final Limit<Speed> toolSpeed;
    private final Limit<Momentum> momentum;
    private final Limit<Force> elbowForce;
    private final Limit<Speed> elbowSpeed;
    private final Limit<Length> stoppingDistance;
    private final Limit<Time> stoppingTime;

    /**
     * Both patterns must be non-null, since a getter is called on each one for every limit.
     */
    public SafetyPreset(SingleModePattern normalModePattern, SingleModePattern reducedModePattern) {
        toolForce = new Limit<Force>(normalModePattern.getToolForce(), reducedModePattern.getToolForce());
        power = new Limit<Power>(normalModePattern.getPower(), reducedModePattern.getPower());
        toolSpeed = new Limit<Speed>(normalModePattern.getToolSpeed(), reducedModePattern.getToolSpeed());
        momentum = new Limit<Momentum>(normalModePattern.getMomentum(), reducedModePattern.getMomentum());
        elbowForce = new Limit<Force>(normalModePattern.getElbowForce(), reducedModePattern.getElbowForce());
        elbowSpeed = new Limit<Speed>(normalModePattern.getElbowSpeed(), reducedModePattern.getElbowSpeed());
        stoppingDistance = new Limit<Length>(normalModePattern.getStoppingDistance(), reducedModePattern.getStoppingDistance());
        stoppingTime = new Limit<Time>(normalModePattern.getStoppingTime(), reducedModePattern.getStoppingTime());
    }

    /**
     * Overwrites all eight maximums on the component; this method touches no other setting.
     */
    public void applyTo(SafetyLimitsComponent safetyLimits) {
        safetyLimits.setMaximumToolForce(toolForce);
        safetyLimits.setMaximumPower(power);
        safetyLimits.setMaximumToolSpeed(toolSpeed);
        safetyLimits.setMaximumMomentum(momentum);
        safetyLimits.setMaximumElbowForce(elbowForce);
        safetyLimits.setMaximumElbowSpeed(elbowSpeed);
        safetyLimits.setMaximumStoppingDistance(stoppingDistance);
        safetyLimits.setMaximumStoppingTime(stoppingTime);
    }

    /**
     * Returns true only when all eight component limits equal the stored ones, and the && chain
     * stops at the first mismatch.
     */
    public boolean isApplied(SafetyLimitsComponent component) {
        if (EqualsUtil.equals(component.getMaximumToolForce(), toolForce) &&
                EqualsUtil.equals(component.getMaximumPower(), power) &&
                EqualsUtil.equals(component.getMaximumToolSpeed(), toolSpeed) &&
                EqualsUtil.equals(component.getMaximumMomentum(), momentum) &&
                EqualsUtil.equals(component.getMaximumElbowForce(), elbowForce) &&
                EqualsUtil.equals(component.getMaximumElbowSpeed(), elbowSpeed) &&
                EqualsUtil.equals(component.getMaximumStoppingDistance(), stoppingDistance) &&
                EqualsUtil.equals(component.getMaximumStoppingTime(), stoppingTime))
            return true;
        else
            return false;
    }
}
