/*
 * Moves the eight general limits of one safety mode (tool speed and force, elbow speed and force,
 * stopping distance and time, power, momentum) between a SafetyLimits object and a persisted
 * section. readFromOptions and copyToOptionsFromSection mirror each other, using the same section
 * name and the same property keys from SafetyLimitsContribution, so a limit added to one must be
 * added to the other. copyControllerRepresentationFromSectionTo instead writes float values taken
 * from the component's Limit objects into a section the caller has already chosen.
 */
package com.ur.safety.generallimits.domain;

import com.ur.polyscope.persistence.Options;
import com.ur.polyscope.persistence.OptionsSection;
import com.ur.polyscope.persistence.PrimitiveDictionary;
import com.ur.safety.generallimits.core.SafetyLimits;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;

public class GeneralLimitsPersistenceImpl
implements GeneralLimitsPersistence
{
	@Override
	public void readFromOptions(SafetyLimits limits, String mode, Options options)
	{
		// The mode name is spliced into the section name, so each mode gets its own section; the
		// string must match the one built in copyToOptionsFromSection or saved values will not be
		// found.
		PrimitiveDictionary section = options.getSection("SafetyLimits " + mode + " Values");

		// Each lookup passes the limit's current value as the fallback, so a key absent from the
		// section leaves that limit as it was, such as the preset value set by
		// createDefaultComponent.
		limits.setMaxToolSpeed(section.getDouble(SafetyLimitsContribution.MAX_TOOL_SPEED_PROPERTY, limits.getMaxToolSpeed()));
		limits.setMaxToolForce(section.getDouble(SafetyLimitsContribution.MAX_TOOL_FORCE_PROPERTY, limits.getMaxToolForce()));

		limits.setMaxElbowSpeed(section.getDouble(SafetyLimitsContribution.MAX_ELBOW_SPEED_PROPERTY, limits.getMaxElbowSpeed()));
		limits.setMaxElbowForce(section.getDouble(SafetyLimitsContribution.MAX_ELBOW_FORCE_PROPERTY, limits.getMaxElbowForce()));

		limits.setMaxStoppingDistance(section.getDouble(SafetyLimitsContribution.MAX_STOPPING_DISTANCE_PROPERTY, limits.getMaxStoppingDistance()));
		limits.setMaxStoppingTime(section.getDouble(SafetyLimitsContribution.MAX_STOPPING_TIME_PROPERTY, limits.getMaxStoppingTime()));

		limits.setMaxPower(section.getDouble(SafetyLimitsContribution.MAX_POWER_PROPERTY, limits.getMaxPower()));
		limits.setMaxMomentum(section.getDouble(SafetyLimitsContribution.MAX_MOMENTUM_PROPERTY, limits.getMaxMomentum()));
	}

	@Override
	public void copyToOptionsFromSection(SafetyLimits limits, String mode, Options options)
	{
		// Same section name as in readFromOptions, so the values written here are what a later
		// read picks up.
		PrimitiveDictionary section = options.getSection("SafetyLimits " + mode + " Values");

		section.setDouble(SafetyLimitsContribution.MAX_TOOL_SPEED_PROPERTY, limits.getMaxToolSpeed());
		section.setDouble(SafetyLimitsContribution.MAX_TOOL_FORCE_PROPERTY, limits.getMaxToolForce());

		section.setDouble(SafetyLimitsContribution.MAX_ELBOW_SPEED_PROPERTY, limits.getMaxElbowSpeed());
		section.setDouble(SafetyLimitsContribution.MAX_ELBOW_FORCE_PROPERTY, limits.getMaxElbowForce());

		section.setDouble(SafetyLimitsContribution.MAX_STOPPING_DISTANCE_PROPERTY, limits.getMaxStoppingDistance());
		section.setDouble(SafetyLimitsContribution.MAX_STOPPING_TIME_PROPERTY, limits.getMaxStoppingTime());

		section.setDouble(SafetyLimitsContribution.MAX_POWER_PROPERTY, limits.getMaxPower());
		section.setDouble(SafetyLimitsContribution.MAX_MOMENTUM_PROPERTY, limits.getMaxMomentum());
	}

	@Override
	public void copyControllerRepresentationFromSectionTo(SafetyLimitsComponent setup, SafetyLimitsContribution.FromLimit conv, OptionsSection section)
	{
		section.setFloat(SafetyLimitsContribution.MAX_TOOL_SPEED_PROPERTY, conv.getValue(setup.getMaximumToolSpeed()));
		section.setFloat(SafetyLimitsContribution.MAX_TOOL_FORCE_PROPERTY, conv.getValue(setup.getMaximumToolForce()));

		section.setFloat(SafetyLimitsContribution.MAX_ELBOW_SPEED_PROPERTY, conv.getValue(setup.getMaximumElbowSpeed()));
		section.setFloat(SafetyLimitsContribution.MAX_ELBOW_FORCE_PROPERTY, conv.getValue(setup.getMaximumElbowForce()));

		section.setFloat(SafetyLimitsContribution.MAX_STOPPING_DISTANCE_PROPERTY, conv.getValue(setup.getMaximumStoppingDistance()));
		section.setFloat(SafetyLimitsContribution.MAX_STOPPING_TIME_PROPERTY, conv.getValue(setup.getMaximumStoppingTime()));

		section.setFloat(SafetyLimitsContribution.MAX_POWER_PROPERTY, conv.getValue(setup.getMaximumPower()));
		section.setFloat(SafetyLimitsContribution.MAX_MOMENTUM_PROPERTY, conv.getValue(setup.getMaximumMomentum()));
	}
}
