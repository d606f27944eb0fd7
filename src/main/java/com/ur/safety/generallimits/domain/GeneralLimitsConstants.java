/*
 * Holds fixed general safety-limit quantities, each built in SI units through the com.ur.math
 * factories. It has a set of upper bounds (force, power, stopping distance) and three descending
 * preset tiers (default, low, very low), each giving force, power, speed, momentum, elbow force
 * and speed, stopping distance and stopping time. The elbow force and speed of every tier reuse
 * the matching tool constant rather than holding separate values. The private constructor keeps
 * the class from being instantiated.
 */
package com.ur.safety.generallimits.domain;

import com.ur.math.Force;
import com.ur.math.Length;
import com.ur.math.Momentum;
import com.ur.math.Power;
import com.ur.math.Speed;
import com.ur.math.Time;

public final class GeneralLimitsConstants
{
	public static final Force MAX_FORCE = Force.from(250.0, Force.Unit.SI);
	public static final Power MAX_POWER = Power.from(1000.0, Power.Unit.SI);

	/**
	 * Holds the same object as MAX_FORCE, so the elbow force ceiling equals the tool force ceiling
	 * and changes with it.
	 */
	public static final Force  MAX_ELBOW_FORCE = GeneralLimitsConstants.MAX_FORCE;
	public static final Length MAX_STOPPING_DISTANCE = Length.from(2.0, Length.Unit.SI);

	/**
	 * Default tier, the least strict of the three presets: force 150, power 300, speed 1.5,
	 * momentum 25.
	 */
	public static final Force    DEFAULT_FORCE = Force.from(150.0, Force.Unit.SI);
	public static final Power    DEFAULT_POWER = Power.from(300.0, Power.Unit.SI);
	public static final Speed    DEFAULT_SPEED = Speed.from(1.5, Speed.Unit.SI);
	public static final Momentum DEFAULT_MOMENTUM = Momentum.create(25.0, Momentum.Unit.SI);

	/**
	 * The elbow values of this tier are the tool values themselves, so the elbow force is 150 and
	 * the elbow speed is 1.5.
	 */
	public static final Force        DEFAULT_ELBOW_FORCE = GeneralLimitsConstants.DEFAULT_FORCE;
	public static final Speed        DEFAULT_ELBOW_SPEED = GeneralLimitsConstants.DEFAULT_SPEED;
	public static final Length       DEFAULT_STOPPING_DISTANCE = Length.from(0.5, Length.Unit.SI);
	public static final Time         DEFAULT_STOPPING_TIME = Time.from(0.4, Time.Unit.SI);

	/**
	 * Low tier: each quantity is below its default counterpart, for example speed 0.75 against 1.5
	 * and stopping time 0.3 against 0.4.
	 */
	public static final Force    LOW_FORCE = Force.from(120.0, Force.Unit.SI);
	public static final Power    LOW_POWER = Power.from(200.0, Power.Unit.SI);
	public static final Speed    LOW_SPEED = Speed.from(0.75, Speed.Unit.SI);
	public static final Momentum LOW_MOMENTUM = Momentum.create(10.0, Momentum.Unit.SI);

	public static final Force      LOW_ELBOW_FORCE = GeneralLimitsConstants.LOW_FORCE;
	public static final Speed      LOW_ELBOW_SPEED = GeneralLimitsConstants.LOW_SPEED;
	public static final Length     LOW_STOPPING_DISTANCE = Length.from(0.3, Length.Unit.SI);
	public static final Time       LOW_STOPPING_TIME = Time.from(0.3, Time.Unit.SI);

	/**
	 * Very low tier, the strictest: power drops to 80 and speed to 0.25, a third of the low tier's
	 * speed.
	 */
	public static final Force    VERY_LOW_FORCE = Force.from(100.0, Force.Unit.SI);
	public static final Power    VERY_LOW_POWER = Power.from(80.0, Power.Unit.SI);
	public static final Speed    VERY_LOW_SPEED = Speed.from(0.25, Speed.Unit.SI);
	public static final Momentum VERY_LOW_MOMENTUM = Momentum.create(5.0, Momentum.Unit.SI);

	public static final Force      VERY_LOW_ELBOW_FORCE = GeneralLimitsConstants.VERY_LOW_FORCE;
	public static final Speed      VERY_LOW_ELBOW_SPEED = GeneralLimitsConstants.VERY_LOW_SPEED;
	public static final Length     VERY_LOW_STOPPING_DISTANCE = Length.from(0.2, Length.Unit.SI);
	public static final Time       VERY_LOW_STOPPING_TIME = Time.from(0.2, Time.Unit.SI);

	/**
	 * Prevent instantiation of class.
	 */
	private GeneralLimitsConstants()
	{
	}
}
