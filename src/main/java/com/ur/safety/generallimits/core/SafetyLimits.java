package com.ur.safety.generallimits.core;

import com.ur.bean.URPropertyChangeSupport;
import com.ur.lang.EqualsBuilder;
import com.ur.lang.HashCodeBuilder;
import com.ur.math.Force;
import com.ur.math.Length;
import com.ur.math.Momentum;
import com.ur.math.NumberValue;
import com.ur.math.Power;
import com.ur.math.Revolution;
import com.ur.math.Speed;
import com.ur.math.Time;
import com.ur.monitor.model.JointType;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.viewfacade.lang.URMath;
import com.ur.safety.util.domain.Q;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The limits of one safety mode. The eight general limits are not kept here: they are the normal
 * or the reduced half of the owning component's Limit pairs, read and written in SI units. The
 * joint limits (maximum speeds and the minimum and maximum position vectors) are kept here, and
 * their getters return the live array and vectors, so bound fields edit the model directly.
 */
public abstract class SafetyLimits {

    /**
     * Lowest maximum joint speed that may be set, in rad/s.
     */
    public static final double MIN_JOINT_SPEED = Math.toRadians(10.0);
    /**
     * Smallest distance between a joint's minimum and maximum position, in rad.
     */
    public static final double MIN_JOINT_RANGE_INTERVAL_SIZE = Math.toRadians(10.0);

    private final transient SafetyLimitsComponent owner;
    private final transient URPropertyChangeSupport changeSupport = new URPropertyChangeSupport(this);

    private double[] maxJointSpeeds = new double[JointType.values().length];
    private final Q minJointVector = new Q();
    private final Q maxJointVector = new Q();

    protected SafetyLimits(SafetyLimitsComponent owner) {
        this.owner = owner;
    }

    /**
     * This mode's value of a limit pair.
     */
    protected abstract <T extends NumberValue> T valueOf(Limit<T> limit);

    /**
     * The pair with this mode's value replaced and the other mode's value kept.
     */
    protected abstract <T extends NumberValue> Limit<T> with(Limit<T> limit, T value);

    /**
     * Maximum speeds and position ranges from the joint settings, positions split into turns.
     */
    public void initJointsLimitsToDefaultValues(JointConfigurationSettings settings) {
        setMaxJointSpeed(settings.getJointMaxSpeed());
        double[] minimum = settings.getJointMinLimit();
        double[] maximum = settings.getJointMaxLimit();
        for (JointType joint : JointType.values()) {
            setMinJointPosition(joint, new Revolution(minimum[joint.getJointNumber()]));
            setMaxJointPosition(joint, new Revolution(maximum[joint.getJointNumber()]));
        }
    }

    public double getMaxToolSpeed() {
        return valueOf(owner.getMaximumToolSpeed()).asDouble();
    }

    public void setMaxToolSpeed(double value) {
        owner.setMaximumToolSpeed(with(owner.getMaximumToolSpeed(), Speed.from(value, Speed.Unit.SI)));
    }

    public double getMaxToolForce() {
        return valueOf(owner.getMaximumToolForce()).asDouble();
    }

    public void setMaxToolForce(double value) {
        owner.setMaximumToolForce(with(owner.getMaximumToolForce(), Force.from(value, Force.Unit.SI)));
    }

    public double getMaxElbowSpeed() {
        return valueOf(owner.getMaximumElbowSpeed()).asDouble();
    }

    public void setMaxElbowSpeed(double value) {
        owner.setMaximumElbowSpeed(with(owner.getMaximumElbowSpeed(), Speed.from(value, Speed.Unit.SI)));
    }

    public double getMaxElbowForce() {
        return valueOf(owner.getMaximumElbowForce()).asDouble();
    }

    public void setMaxElbowForce(double value) {
        owner.setMaximumElbowForce(with(owner.getMaximumElbowForce(), Force.from(value, Force.Unit.SI)));
    }

    public double getMaxStoppingDistance() {
        return valueOf(owner.getMaximumStoppingDistance()).asDouble();
    }

    public void setMaxStoppingDistance(double value) {
        owner.setMaximumStoppingDistance(with(owner.getMaximumStoppingDistance(), Length.from(value, Length.Unit.SI)));
    }

    public double getMaxStoppingTime() {
        return valueOf(owner.getMaximumStoppingTime()).asDouble();
    }

    public void setMaxStoppingTime(double value) {
        owner.setMaximumStoppingTime(with(owner.getMaximumStoppingTime(), Time.from(value, Time.Unit.SI)));
    }

    public double getMaxPower() {
        return valueOf(owner.getMaximumPower()).asDouble();
    }

    public void setMaxPower(double value) {
        owner.setMaximumPower(with(owner.getMaximumPower(), Power.from(value, Power.Unit.SI)));
    }

    public double getMaxMomentum() {
        return valueOf(owner.getMaximumMomentum()).asDouble();
    }

    public void setMaxMomentum(double value) {
        owner.setMaximumMomentum(with(owner.getMaximumMomentum(), Momentum.create(value, Momentum.Unit.SI)));
    }

    /**
     * The live array, in rad/s, indexed by joint number.
     */
    public double[] getMaxJointSpeeds() {
        return maxJointSpeeds;
    }

    /**
     * Keeps a copy, so the caller's array (for example the joint settings' own) is never edited
     * through this one.
     */
    public void setMaxJointSpeed(double[] speeds) {
        double[] old = maxJointSpeeds;
        maxJointSpeeds = speeds.clone();
        changeSupport.firePropertyChange(new PropertyChangeEvent(this, "maxJointSpeed", old, maxJointSpeeds));
    }

    public Q getMinJointVector() {
        return minJointVector;
    }

    public Q getMaxJointVector() {
        return maxJointVector;
    }

    public Revolution getMinJointPosition(JointType joint) {
        return minJointVector.getJoint(joint);
    }

    public void setMinJointPosition(JointType joint, Revolution position) {
        Revolution old = minJointVector.getJoint(joint);
        minJointVector.setJoint(joint, position);
        changeSupport.firePropertyChange(new PropertyChangeEvent(this, "minJointPosition", old, position));
    }

    public Revolution getMaxJointPosition(JointType joint) {
        return maxJointVector.getJoint(joint);
    }

    public void setMaxJointPosition(JointType joint, Revolution position) {
        Revolution old = maxJointVector.getJoint(joint);
        maxJointVector.setJoint(joint, position);
        changeSupport.firePropertyChange(new PropertyChangeEvent(this, "maxJointPosition", old, position));
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Compares the joint limits kept here, speeds within 1e-05. The general limits belong to the
     * owning component and are compared there.
     */
    @Override
    public boolean equals(Object obj) {
        return new EqualsBuilder(1e-05).isEquals(this, obj);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(URMath.HASH_CODE_PRECISION).reflectHashCode(this);
    }

    /**
     * Reads and writes the normal half of each limit pair.
     */
    public static class NormalSafetyLimits extends SafetyLimits {

        public NormalSafetyLimits(SafetyLimitsComponent owner) {
            super(owner);
        }

        @Override
        protected <T extends NumberValue> T valueOf(Limit<T> limit) {
            return limit.getNormalValue();
        }

        @Override
        protected <T extends NumberValue> Limit<T> with(Limit<T> limit, T value) {
            return new Limit<T>(value, limit.getReducedValue());
        }
    }

    /**
     * Reads and writes the reduced half of each limit pair.
     */
    public static class ReducedSafetyLimits extends SafetyLimits {

        public ReducedSafetyLimits(SafetyLimitsComponent owner) {
            super(owner);
        }

        @Override
        protected <T extends NumberValue> T valueOf(Limit<T> limit) {
            return limit.getReducedValue();
        }

        @Override
        protected <T extends NumberValue> Limit<T> with(Limit<T> limit, T value) {
            return new Limit<T>(limit.getNormalValue(), value);
        }
    }
}
