/*
 * Holds the tolerances applied to safety compliance checks: scalar speed, force, power, momentum
 * and tool values plus per-joint speed and position arrays, each starting at its default. Setters
 * only store the value; they fire no event and check no range, so listeners registered here hear
 * of a change only when some caller passes an event to fireEvent. Equality compares fields through
 * EqualsBuilder with an epsilon of 1e-5, and hashCode hashes them reflectively at
 * URMath.HASH_CODE_PRECISION.
 */
package com.ur.safety.tolerances;

import com.ur.bean.PropertyChangeSite;
import com.ur.bean.URPropertyChangeSupport;
import com.ur.lang.EqualsBuilder;
import com.ur.lang.EqualsUtil;
import com.ur.lang.HashCodeBuilder;
import com.ur.lang.StringUtils;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.viewfacade.lang.URMath;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final class SafetyComplianceTolerances implements PropertyChangeSite {

	public static final double SPEED_DEFAULT = 0.15;
	public static final double FORCE_DEFAULT = 0.;
	public static final double POWER_DEFAULT = 0.;
	public static final double MOMENTUM_DEFAULT = 3.;

	/**
	 * 0.01745329 rad is pi/180, one degree.
	 */
	public static final double TCP_ORIENTATION_DEFAULT = 0.01745329;/* radians */
	public static final double SAFETY_PLANES_TCP_POSITION_DEFAULT = 1e-3;
	/**
	 * The trigger plane tolerance is ten times the safety plane one: 1e-2 against 1e-3.
	 */
	public static final double TRIGGER_PLANES_TCP_POSITION_DEFAULT = 1e-2;

	private double speed = SPEED_DEFAULT;

	private double force = FORCE_DEFAULT;

	private double power = POWER_DEFAULT;

	private double momentum = MOMENTUM_DEFAULT;

	/**
	 * Starts as the very array held by JointConfigurationSettings, not a copy; the setter and
	 * getter pass references through, so writing into a returned array also changes the shared
	 * default.
	 */
	private double[] jointSpeed = JointConfigurationSettings.JOINT_SPEED_DEFAULT;

	private double[] jointPosition = JointConfigurationSettings.JOINT_POSITION_DEFAULT;

	private double toolOrientation = TCP_ORIENTATION_DEFAULT;

	private double toolPosition = SAFETY_PLANES_TCP_POSITION_DEFAULT;

	private double toolPositionTrigger = TRIGGER_PLANES_TCP_POSITION_DEFAULT;

	private final URPropertyChangeSupport changeSupport;

	public SafetyComplianceTolerances() {
		this.changeSupport = new URPropertyChangeSupport(this);
	}

	public double getSpeedTolerance() {
		return speed;
	}

	public void setSpeedTolerance(final double speed) {
		this.speed = speed;
	}

	public double getForceTolerance() {
		return force;
	}

	public void setForceTolerance(final double force) {
		this.force = force;
	}

	public double getPowerTolerance() {
		return power;
	}

	public void setPowerTolerance(final double power) {
		this.power = power;
	}

	public double getMomentumTolerance() {
		return momentum;
	}

	public void setMomentumTolerance(final double momentum) {
		this.momentum = momentum;
	}

	public double[] getJointSpeedTolerance() {
		return jointSpeed;
	}

	public void setJointSpeedTolerance(final double[] jointSpeed) {
		this.jointSpeed = jointSpeed;
	}

	public double[] getJointPositionTolerance() {
		return jointPosition;
	}

	public void setJointPositionTolerance(final double[] jointPosition) {
		this.jointPosition = jointPosition;
	}

	public double getToolOrientationTolerance() {
		return toolOrientation;
	}

	public void setToolOrientationTolerance(final double toolOrientation) {
		this.toolOrientation = toolOrientation;
	}

	public double getToolPositionTolerance() {
		return toolPosition;
	}

	public void setToolPositionTolerance(final double toolPosition) {
		this.toolPosition = toolPosition;
	}

	public double getTriggerToolPositionTolerance() {
		return this.toolPositionTrigger;
	}

	public void setTriggerToolPositionTolerance(final double toolPositionTrigger) {
		this.toolPositionTrigger = toolPositionTrigger;
	}

	@Override
	public String toString() {
		String result = "";
		result += "speed = " + speed + "\n";
		result += "force = " + force + "\n";
		result += "power = " + power + "\n";
		// No newline here because createValueArray begins each array entry with one, so momentum =
		// 3.0 is followed directly by "\njointSpeed = [...]".
		result += "momentum = " + momentum;
		result += createValueArray("jointSpeed", this.jointSpeed);
		// The trailing newline ends the joint position line before toolOrientation.
		result += createValueArray("jointPosition", this.jointPosition) + "\n";
		result += "toolOrientation = " + toolOrientation + "\n";
		result += "toolPosition = " + toolPosition + "\n";
		result += "toolPositionTrigger = " + this.toolPositionTrigger + "\n";
		return result;
	}

	@Override
	public void addPropertyChangeListener(final PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(final PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * The event's source, name and values all come from the caller; changeSupport only delivers it
	 * to the registered listeners.
	 */
	public void fireEvent(final PropertyChangeEvent evt) {
		changeSupport.firePropertyChange(evt);
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(URMath.HASH_CODE_PRECISION).reflectHashCode(this);
	}

	@Override
	public boolean equals(final Object obj) {
		// Requires the exact class, so null or any other type is unequal before any field is
		// compared.
		if (obj==null || !EqualsUtil.equals(obj.getClass(), SafetyComplianceTolerances.class)) {
			return false;
		}
		// Passed to EqualsBuilder as its tolerance when comparing this object's fields with the
		// other's.
		final double EQUALS_EPSILON = 1e-5;
		EqualsBuilder eqBuilder = new EqualsBuilder(EQUALS_EPSILON);
		boolean result = eqBuilder.isEquals(this, obj);
		return result;
	}

	/**
	 * Renders one array as a line of its own: a leading newline, the key, " = " and the values
	 * joined with ", " inside brackets, e.g. "\njointSpeed = [a, b, c]".
	 */
	private static String createValueArray(final String key, final double[] joint) {
		String result;
		result = "\n";
		result += key;
		result += " = ";
		result += "[";
		result += StringUtils.joinStringsWith(", ", joint);
		result += "]";
		return result;
	}
}
