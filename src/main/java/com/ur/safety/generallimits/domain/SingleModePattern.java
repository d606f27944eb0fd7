/*
 * Holds the eight limit values for one safety mode, and they do not change after construction.
 * SafetyPreset reads them through the getters to pair normal and reduced values, while
 * applyG5ChangesTo writes four of them directly to a component.
 */
package com.ur.safety.generallimits.domain;

import com.ur.math.Force;
import com.ur.math.Length;
import com.ur.math.Momentum;
import com.ur.math.Power;
import com.ur.math.Speed;
import com.ur.math.Time;
import com.ur.safety.generallimits.core.Limit;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;

public class SingleModePattern {

    private final Force toolForce;
    private final Power power;
    private final Speed toolSpeed;
    private final Momentum momentum;
    private final Force elbowForce;
    private final Speed elbowSpeed;
    private final Length stoppingDistance;
    private final Time stoppingTime;

    /**
     * Arguments are stored as given, with no null or range checks. The two Force and two Speed
     * parameters share a type, so swapping them compiles but mixes tool and elbow values.
     */
    public SingleModePattern(Force toolForce, Power power, Speed toolSpeed, Momentum momentum, Force elbowForce,
                             Speed elbowSpeed, Length stoppingDistance, Time stoppingTime) {
        this.toolForce = toolForce;
        this.power = power;
        this.toolSpeed = toolSpeed;
        this.momentum = momentum;
        this.elbowForce = elbowForce;
        this.elbowSpeed = elbowSpeed;
        this.stoppingDistance = stoppingDistance;
        this.stoppingTime = stoppingTime;
    }

    /**
     * Sets elbow force, elbow speed, stopping distance and stopping time on the component, using
     * this pattern's value as both halves of each Limit. Tool force, power, tool speed and
     * momentum are left as they were.
     */
    void applyG5ChangesTo(SafetyLimitsComponent component) {
        component.setMaximumElbowForce(new Limit<Force>(elbowForce, elbowForce));
        component.setMaximumElbowSpeed(new Limit<Speed>(elbowSpeed, elbowSpeed));
        component.setMaximumStoppingDistance(new Limit<Length>(stoppingDistance, stoppingDistance));
        component.setMaximumStoppingTime(new Limit<Time>(stoppingTime, stoppingTime));
    }

    public Force getToolForce() {
        return toolForce;
    }

    public Power getPower() {
        return power;
    }

    public Speed getToolSpeed() {
        return toolSpeed;
    }

    public Momentum getMomentum() {
        return momentum;
    }

    public Force getElbowForce() {
        return elbowForce;
    }

    public Speed getElbowSpeed() {
        return elbowSpeed;
    }

    public Length getStoppingDistance() {
        return stoppingDistance;
    }

    public Time getStoppingTime() {
        return stoppingTime;
    }
}
