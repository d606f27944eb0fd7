/*
 * Holds the safety limit settings of one setup: joint limits per mode in two SafetyLimits objects,
 * eight normal and reduced Limit pairs for power, momentum, stopping and tool or elbow values, and
 * a per-joint flag for whether position limits apply. Every setter fires a property change event,
 * and listeners added here are also attached to both SafetyLimits objects, so one listener hears
 * changes from all three sources. The joint limit queries combine the flags with the per-mode
 * limits and return infinities for joints without position limits.
 */
package com.ur.safety.generallimits.core;

import com.ur.bean.URPropertyChangeSupport;
import com.ur.lang.Defense;
import com.ur.lang.EqualsBuilder;
import com.ur.lang.HashCodeBuilder;
import com.ur.math.Force;
import com.ur.math.Length;
import com.ur.math.Momentum;
import com.ur.math.Power;
import com.ur.math.Speed;
import com.ur.math.Time;
import com.ur.monitor.model.JointType;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.safety.SafetySetupComponent;
import com.ur.polyscope.viewfacade.lang.URMath;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.inject.Inject;

public class SafetyLimitsComponent implements SafetySetupComponent {

    private final transient URPropertyChangeSupport changeSupport = new URPropertyChangeSupport(this);
    private final SafetyLimits normalLimits;
    private final SafetyLimits reducedLimits;

    /**
     * All eight limits start at zero in both modes until they are set.
     */
    private Limit<Power> maximumPower = new Limit<Power>(Power.ZERO, Power.ZERO);
    private Limit<Momentum> maximumMomentum = new Limit<Momentum>(Momentum.ZERO, Momentum.ZERO);
    private Limit<Length> maximumStoppingDistance = new Limit<Length>(Length.ZERO, Length.ZERO);
    private Limit<Time> maximumStoppingTime = new Limit<Time>(Time.ZERO, Time.ZERO);
    private Limit<Speed> maximumToolSpeed = new Limit<Speed>(Speed.ZERO, Speed.ZERO);
    private Limit<Force> maximumToolForce = new Limit<Force>(Force.ZERO, Force.ZERO);
    private Limit<Speed> maximumElbowSpeed = new Limit<Speed>(Speed.ZERO, Speed.ZERO);
    private Limit<Force> maximumElbowForce = new Limit<Force>(Force.ZERO, Force.ZERO);

    /**
     * One flag per joint, indexed by getJointNumber and all true at first; false makes the joint
     * limit queries return infinite bounds. With six entries, joint numbers must lie in 0 to 5.
     */
    private transient boolean[] withPositionLimits = { true, true, true, true, true, true };

    @Inject
    public SafetyLimitsComponent() {
        normalLimits = new SafetyLimits.NormalSafetyLimits(this);
        reducedLimits = new SafetyLimits.ReducedSafetyLimits(this);
    }

    /**
     * Fills both modes' joint limits from the joint configuration, then turns position limits off
     * for the last wrist joint when the configuration allows it unlimited revolutions; that flag
     * change fires its own event.
     */
    public void initJointsLimitstoDefaultValues(JointConfigurationSettings settings) {
        normalLimits.initJointsLimitsToDefaultValues(settings);
        reducedLimits.initJointsLimitsToDefaultValues(settings);
        this.setWithPositionLimits(JointType.WRIST3, !settings.infiniteRevolutionsForWrist3());
    }

    public Limit<Power> getMaximumPower() {
        return maximumPower;
    }

    /**
     * The setters of this form go through changeValue, which rejects a null limit before any event
     * is sent or the field is replaced.
     */
    public void setMaximumPower(Limit<Power> newLimit) {
        maximumPower = changeValue("maximumPower", maximumPower, newLimit);
    }

    public Limit<Momentum> getMaximumMomentum() {
        return maximumMomentum;
    }

    public void setMaximumMomentum(Limit<Momentum> newLimit) {
        maximumMomentum = changeValue("maximumMomentum", maximumMomentum, newLimit);
    }

    public Limit<Length> getMaximumStoppingDistance() {
        return maximumStoppingDistance;
    }

    public void setMaximumStoppingDistance(Limit<Length> newLimit) {
        maximumStoppingDistance = changeValue("maximumStoppingDistance", maximumStoppingDistance, newLimit);
    }

    public Limit<Time> getMaximumStoppingTime() {
        return maximumStoppingTime;
    }

    public void setMaximumStoppingTime(Limit<Time> newLimit) {
        maximumStoppingTime = changeValue("maximumStoppingTime", maximumStoppingTime, newLimit);
    }

    public Limit<Speed> getMaximumToolSpeed() {
        return maximumToolSpeed;
    }

    public void setMaximumToolSpeed(Limit<Speed> newLimit) {
        maximumToolSpeed = changeValue("maximumToolSpeed", maximumToolSpeed, newLimit);
    }

    public Limit<Force> getMaximumToolForce() {
        return maximumToolForce;
    }

    public void setMaximumToolForce(Limit<Force> newLimit) {
        maximumToolForce = changeValue("maximumToolForce", maximumToolForce, newLimit);
    }

    public Limit<Speed> getMaximumElbowSpeed() {
        return maximumElbowSpeed;
    }

    public void setMaximumElbowSpeed(Limit<Speed> newLimit) {
        maximumElbowSpeed = changeValue("maximumElbowSpeed", maximumElbowSpeed, newLimit);
    }

    public Limit<Force> getMaximumElbowForce() {
        return maximumElbowForce;
    }

    public void setMaximumElbowForce(Limit<Force> newLimit) {
        maximumElbowForce = changeValue("maximumElbowForce", maximumElbowForce, newLimit);
    }

    public boolean getWithPositionLimits(JointType jointType) {
        return withPositionLimits[jointType.getJointNumber()];
    }

    /**
     * A copy is handed out, so callers cannot change the flags except through a setter that fires
     * an event.
     */
    public boolean[] getWithPositionLimits() {
        return withPositionLimits.clone();
    }

    public void setWithPositionLimits(boolean[] newLimits) {
        // The incoming array is copied before it is stored, so later writes to the caller's array
        // do not change the flags.
        withPositionLimits = changeValue("withPositionLimits", withPositionLimits, newLimits.clone());
    }

    public void setWithPositionLimits(JointType jointType, boolean withPositionLimits) {
        // The old flags are copied before the array is written in place, so the event still
        // carries the values from before the change.
        boolean[] oldValues = this.withPositionLimits.clone();
        this.withPositionLimits[jointType.getJointNumber()] = withPositionLimits;
        changeSupport.firePropertyChange(new PropertyChangeEvent(this, "withPositionLimits", oldValues, withPositionLimits));
    }

    /**
     * The name becomes the event's property name; the event fires before the caller assigns the
     * returned value, so listeners run while the getter still returns the old limit.
     */
    private <T> T changeValue(String methodName, T oldLimit, T newLimit) {
        Defense.notNull(newLimit);
        changeSupport.firePropertyChange(new PropertyChangeEvent(this, methodName, oldLimit, newLimit));
        return newLimit;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Registering on all three sources lets one listener cover component-level and per-mode
        // changes; removal mirrors this.
        changeSupport.addPropertyChangeListener(listener);
        normalLimits.addPropertyChangeListener(listener);
        reducedLimits.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
        normalLimits.removePropertyChangeListener(listener);
        reducedLimits.removePropertyChangeListener(listener);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(URMath.HASH_CODE_PRECISION).reflectHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return new EqualsBuilder(1e-05).isEquals(this, obj);
    }

    /**
     * Compares only the exact class and the two per-mode SafetyLimits objects; the eight Limit
     * pairs and the position flags play no part here.
     */
    public boolean completelyEquals(final Object other) {
        if (other == null || SafetyLimitsComponent.class != other.getClass()) {
            return false;
        }
        SafetyLimitsComponent otherComponent = (SafetyLimitsComponent) other;
        if (normalLimits.equals(otherComponent.normalLimits) && reducedLimits.equals(otherComponent.reducedLimits)) {
            return true;
        }
        return false;
    }

    public boolean isReducedModeDefined() {
        // Reduced mode is always treated as undefined, so the normal mode limits are used for safety logic
        return false;
    }

    public SafetyLimits getNormalLimits() {
        return normalLimits;
    }

    /**
     * With position limits on, the normal and reduced maximum angles are combined by getMaximum,
     * which returns the normal one while reduced mode counts as undefined: normal 3.0 and reduced
     * 3.5 give 3.0. Without position limits the bound is positive infinity.
     */
    public double getMaximumCombinedJointLimit(JointType joint) {
        if (getWithPositionLimits(joint)) {
            double normalModeValue = getNormalLimits().getMaxJointPosition(joint).getTotalAngle();
            double reducedModeValue = getReducedLimits().getMaxJointPosition(joint).getTotalAngle();
            return getMaximum(normalModeValue, reducedModeValue);
        }
        return Double.POSITIVE_INFINITY;
    }

    /**
     * Mirrors the maximum: the normal minimum angle while reduced mode is undefined, negative
     * infinity when the joint has no position limits.
     */
    public double getMinimumCombinedJointLimit(JointType joint) {
        if (getWithPositionLimits(joint)) {
            double normalModeValue = getNormalLimits().getMinJointPosition(joint).getTotalAngle();
            double reducedModeValue = getReducedLimits().getMinJointPosition(joint).getTotalAngle();
            return getMinimum(normalModeValue, reducedModeValue);
        }
        return Double.NEGATIVE_INFINITY;
    }

    /**
     * Picks one mode's limit set, but the flag check still applies first, so a joint without
     * position limits gives positive infinity in either mode.
     */
    public double getMaximumJointLimit(JointType joint, boolean reducedMode) {
        if (getWithPositionLimits(joint)) {
            SafetyLimits limits = getSafetyLimits(reducedMode);
            return limits.getMaxJointPosition(joint).getTotalAngle();
        }
        return Double.POSITIVE_INFINITY;
    }

    public double getMinimumJointLimit(JointType joint, boolean reducedMode) {
        if (getWithPositionLimits(joint)) {
            SafetyLimits limits = getSafetyLimits(reducedMode);
            return limits.getMinJointPosition(joint).getTotalAngle();
        }
        return Double.NEGATIVE_INFINITY;
    }

    public SafetyLimits getSafetyLimits(boolean reducedMode) {
        return reducedMode ? getReducedLimits() : getNormalLimits();
    }

    /**
     * While isReducedModeDefined returns false, this and getMaximum ignore the reduced value and
     * return the normal one.
     */
    private double getMinimum(double normalModeValue, double reducedModeValue) {
        if (isReducedModeDefined()) {
            return Math.min(normalModeValue, reducedModeValue);
        }
        return normalModeValue;
    }

    private double getMaximum(double normalModeValue, double reducedModeValue) {
        if (isReducedModeDefined()) {
            return Math.max(normalModeValue, reducedModeValue);
        }
        return normalModeValue;
    }

    /**
     * Both bounds are exclusive: with limits -6.28 and 6.28, an angle of exactly 6.28 counts as
     * outside. For a joint without position limits the bounds are infinite, so every finite angle
     * is inside.
     */
    public boolean isJointInsideCombinedSafetyLimit(JointType joint, double angle) {
        double jointMaxLimit = getMaximumCombinedJointLimit(joint);
        double jointMinLimit = getMinimumCombinedJointLimit(joint);
        return jointMinLimit < angle && angle < jointMaxLimit;
    }

    public SafetyLimits getReducedLimits() {
        return reducedLimits;
    }
}
