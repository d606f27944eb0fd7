/*
 * Singleton that plugs general and joint safety limits into the safety setup: it builds the
 * default component, reads and writes it from persisted options, writes the controller
 * representation, and converts it for G5 through the least restricted pattern. Normal and reduced
 * modes go through the same steps, with general limits delegated to GeneralLimitsPersistence and
 * joint limits handled here in a "SafetyLimits <mode> Joints" section. Controller output goes to
 * separate normal and reduced sections, and a FromLimit strategy chooses which value of each Limit
 * is sent.
 */
package com.ur.safety.generallimits.domain;

import com.ur.math.NumberValue;
import com.ur.math.Revolution;
import com.ur.monitor.model.JointType;
import com.ur.polyscope.persistence.Options;
import com.ur.polyscope.persistence.OptionsSection;
import com.ur.polyscope.persistence.PrimitiveDictionary;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.safety.SafetySetupContribution;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.generallimits.core.Limit;
import com.ur.safety.generallimits.core.SafetyLimits;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;
import com.ur.safety.generallimits.service.GeneralLimitsService;
import com.ur.safety.installation.SafetySetupConverter;
import com.ur.view.Settings;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SafetyLimitsContribution
implements SafetySetupContribution<SafetyLimitsComponent>, SafetySetupConverter<SafetyLimitsComponent>
{
	/**
	 * These keys name entries in both the persisted sections and the controller sections; renaming
	 * one means stored values under the old key are no longer found and the read falls back to the
	 * current value.
	 */
	public static final String MAX_TOOL_SPEED_PROPERTY = "maxTcpSpeed";
	public static final String MAX_TOOL_FORCE_PROPERTY = "maxForce";
	public static final String MAX_ELBOW_SPEED_PROPERTY = "maxElbowSpeed";
	public static final String MAX_ELBOW_FORCE_PROPERTY = "maxElbowForce";
	public static final String MAX_STOPPING_DISTANCE_PROPERTY = "maxStoppingDistance";
	public static final String MAX_STOPPING_TIME_PROPERTY = "maxStoppingTime";
	public static final String MAX_POWER_PROPERTY = "maxPower";
	public static final String MAX_MOMENTUM_PROPERTY = "maxMomentum";

	/**
	 * Joint keys map to arrays indexed by joint number, read and written only in this class.
	 */
	public static final String MAX_JOINT_SPEED = "maxJointSpeed";
	public static final String MIN_JOINT_POSITION = "minJointPosition";
	public static final String MAX_JOINT_POSITION = "maxJointPosition";
	public static final String MIN_JOINT_REVOLUTIONS = "minJointRevolutions";
	public static final String MAX_JOINT_REVOLUTIONS = "maxJointRevolutions";

	private final GeneralLimitsPersistence generalLimitsPersistence;
	private final JointConfigurationSettings jointConfigurationSettings;
	private final GeneralLimitsService generalLimitsService;

	@Inject
	public SafetyLimitsContribution(JointConfigurationSettings jointConfigurationSettings,
			GeneralLimitsPersistence generalLimitsPersistence, GeneralLimitsService generalLimitsService)
	{
		this.jointConfigurationSettings = jointConfigurationSettings;
		this.generalLimitsPersistence = generalLimitsPersistence;
		this.generalLimitsService = generalLimitsService;
	}

	@Override
	public Class<SafetyLimitsComponent> getComponentType()
	{
		return SafetyLimitsComponent.class;
	}

	@Override
	public void convertToG5(SafetyLimitsComponent component)
	{
		// The G5 conversion applies the least restricted pattern's changes to the component it is
		// given.
		SingleModePattern singleModePattern = generalLimitsService.getPattern(GeneralLimitsMode.LEAST_RESTRICTED_MODE);
		singleModePattern.applyG5ChangesTo(component);
	}

	@Override
	public List<String> getAffectedG3SafetyItems(SafetyLimitsComponent safetySetup, SafetyTextResource textResource)
	{
		// The same two items, tool speed and tool force, are returned whatever the setup holds.
		return Arrays.asList(textResource.toolSpeed(), textResource.toolForce());
	}

	@Override
	public SafetyLimitsComponent createDefaultComponent()
	{
		SafetyLimitsComponent component = new SafetyLimitsComponent();
		// The preset is applied before the joint defaults, filling general limits first and then
		// the joint limits from the joint configuration.
		generalLimitsService.applyPreset(GeneralLimitsMode.DEFAULT_MODE, component);
		component.initJointsLimitstoDefaultValues(jointConfigurationSettings);
		return component;
	}

	@Override
	public SafetyLimitsComponent readFromOptions(ChecksumVersion checksumVersion, Options options)
	{
		// Starting from the default component means any key missing from the options keeps its
		// default value.
		SafetyLimitsComponent component = createDefaultComponent();
		readFromOptions(component.getNormalLimits(), SafetyLimitMode.NORMAL.getName(), checksumVersion, options);
		readFromOptions(component.getReducedLimits(), SafetyLimitMode.REDUCED.getName(), checksumVersion, options);
		// Without a stored array, position limits are switched on for all six joints.
		component.setWithPositionLimits(options.getSection("SafetySetup").getBooleanArray("withPositionLimits", new boolean[]{true, true, true, true, true, true}));
		return component;
	}

	private void readFromOptions(SafetyLimits limits, String safetyMode, ChecksumVersion version, Options options)
	{
		generalLimitsPersistence.readFromOptions(limits, safetyMode, options);
		PrimitiveDictionary jointSection = options.getSection("SafetyLimits " + safetyMode + " Joints");
		// Every array lookup falls back to the value already in limits, so a missing key keeps the
		// default.
		limits.setMaxJointSpeed(jointSection.getDoubleArray(MAX_JOINT_SPEED, limits.getMaxJointSpeeds()));
		double[] minJoinPos = jointSection.getDoubleArray(MIN_JOINT_POSITION, limits.getMinJointVector().getAngles());
		double[] maxJoinPos = jointSection.getDoubleArray(MAX_JOINT_POSITION, limits.getMaxJointVector().getAngles());
		int[] minJoinRevolutions = jointSection.getIntArray(MIN_JOINT_REVOLUTIONS, limits.getMinJointVector().getRevolutions());
		int[] maxJoinRevolutions = jointSection.getIntArray(MAX_JOINT_REVOLUTIONS, limits.getMaxJointVector().getRevolutions());
		for (JointType jointType : JointType.values())
		{
			int joint = jointType.getJointNumber();
			// From VERSION_3_1 on, revolution counts are stored beside the angles, so a joint with
			// count 1 and angle 0.5 becomes Revolution(1, 0.5); older versions build the
			// Revolution from the angle alone. Each array must have an entry for every joint
			// number.
			if (version.atLeast(ChecksumVersion.VERSION_3_1))
			{
				limits.setMinJointPosition(jointType, new Revolution(minJoinRevolutions[joint], minJoinPos[joint]));
				limits.setMaxJointPosition(jointType, new Revolution(maxJoinRevolutions[joint], maxJoinPos[joint]));
			}
			else
			{
				limits.setMinJointPosition(jointType, new Revolution(minJoinPos[joint]));
				limits.setMaxJointPosition(jointType, new Revolution(maxJoinPos[joint]));
			}
		}
	}

	@Override
	public void copyToOptions(ChecksumVersion checksumVersion, Options options, SafetyLimitsComponent setup)
	{
		copyToOptionsFromSection(setup.getNormalLimits(), SafetyLimitMode.NORMAL.getName(), options);
		copyToOptionsFromSection(setup.getReducedLimits(), SafetyLimitMode.REDUCED.getName(), options);
		// withPositionLimits is stored in the shared SafetySetup section rather than in a per-mode
		// section, so one array serves both modes.
		options.getSection("SafetySetup").setBooleanArray("withPositionLimits", setup.getWithPositionLimits());
	}

	private void copyToOptionsFromSection(SafetyLimits limits, String mode, Options options)
	{
		generalLimitsPersistence.copyToOptionsFromSection(limits, mode, options);

		// Angles and revolution counts are written as separate arrays whatever the checksum
		// version, which lets readFromOptions rebuild full Revolutions for versions from
		// VERSION_3_1 on.
		PrimitiveDictionary jointSection = options.getSection("SafetyLimits " + mode + " Joints");
		jointSection.setDoubleArray(MAX_JOINT_SPEED, limits.getMaxJointSpeeds());
		jointSection.setDoubleArray(MIN_JOINT_POSITION, limits.getMinJointVector().getAngles());
		jointSection.setDoubleArray(MAX_JOINT_POSITION, limits.getMaxJointVector().getAngles());
		jointSection.setIntArray(MIN_JOINT_REVOLUTIONS, limits.getMinJointVector().getRevolutions());
		jointSection.setIntArray(MAX_JOINT_REVOLUTIONS, limits.getMaxJointVector().getRevolutions());
	}

	@Override
	public void copyControllerRepresentationTo(ChecksumVersion checksumVersion, Options options, SafetyLimitsComponent component)
	{
		// Each mode passes its own SafetyLimits and a FromLimit that picks that mode's value from
		// each general Limit.
		SafetyLimits normal = component.getNormalLimits();
		OptionsSection normalSection = options.getSection("NormalModeSafetyLimits");
		copyControllerRepresentationFromSectionTo(component, new NormalFromLimit(), normal, normalSection);

		SafetyLimits reduced = component.getReducedLimits();
		OptionsSection reducedSection = options.getSection("ReducedModeSafetyLimits");
		copyControllerRepresentationFromSectionTo(component, new ReducedFromLimit(), reduced, reducedSection);
	}

	private void copyControllerRepresentationFromSectionTo(SafetyLimitsComponent setup, FromLimit conv,
			SafetyLimits limits, OptionsSection section)
	{
		generalLimitsPersistence.copyControllerRepresentationFromSectionTo(setup, conv, section);

		// Exactly six joint speeds are copied, so getMaxJointSpeeds must return at least six
		// entries.
		float[] maxJointSpeed = new float[6];
		for(int i = 0; i < maxJointSpeed.length; i++)
		{
			maxJointSpeed[i] = (float)limits.getMaxJointSpeeds()[i];
		}

		for (JointType jointType : JointType.values())
		{
			// For a joint without position limits, the min and max positions are replaced in the
			// limits object itself, not only in the output, so the component keeps these extreme
			// values after this call.
			if (!setup.getWithPositionLimits(jointType))
			{
				// The extreme revolution counts give the controller an unbounded range for this
				// joint.
				limits.setMinJointPosition(jointType, new Revolution(Integer.MIN_VALUE, 0.0));
				limits.setMaxJointPosition(jointType, new Revolution(Integer.MAX_VALUE, 0.0));
			}
		}
		// Arrays are written after the loop so that any replaced unlimited positions reach the
		// controller.
		section.setFloatArray(MAX_JOINT_SPEED, maxJointSpeed);
		section.setFloatArray(MIN_JOINT_POSITION, toFloat(limits.getMinJointVector().getAngles()));
		section.setFloatArray(MAX_JOINT_POSITION, toFloat(limits.getMaxJointVector().getAngles()));
		int[] minJointLimits = limits.getMinJointVector().getRevolutions();
		int[] maxJointLimits = limits.getMaxJointVector().getRevolutions();
		// When the modification is set, the revolution counts of a wrist 3 (index 5) with position
		// limits are raised by 2 for both min and max before sending; unlimited ones stay as they are.
		if(Settings.hasPolyScopeModification(Settings.PolyScopeModification.SEND_MODIFIED_JOINT_POSITION_LIMITS_FOR_WRIST3_TO_CONTROLLER)
				&& setup.getWithPositionLimits(JointType.WRIST3))
		{
			// Example: min count -1 and max count 1 are sent as 1 and 3.
			minJointLimits[5] += 2;
			maxJointLimits[5] += 2;
		}
		section.setIntArray(MIN_JOINT_REVOLUTIONS, minJointLimits);
		section.setIntArray(MAX_JOINT_REVOLUTIONS, maxJointLimits);
	}

	public boolean isSupported(ChecksumVersion checksumVersion)
	{
		// Reports support for every checksum version.
		return true;
	}

	/**
	 * Narrows each element to float, keeping length and order; an empty array gives an empty
	 * array, and values lose precision beyond float range.
	 */
	private float[] toFloat(double[] d)
	{
		float[] result = new float[d.length];
		for(int i = 0; i < d.length; i++)
		{
			result[i] = (float)d[i];
		}
		return result;
	}

	/**
	 * Strategy that picks which value of a Limit goes to the controller, so one write routine
	 * serves both modes.
	 */
	public interface FromLimit
	{
		public <T extends NumberValue> float getValue(Limit<T> limit);
	}

	private static class NormalFromLimit implements FromLimit
	{
		@Override
		public <T extends NumberValue> float getValue(Limit<T> limit)
		{
			// Sends the Limit's normal value as a float.
			return limit.getNormalValue().asFloat();
		}
	}

	private static class ReducedFromLimit implements FromLimit
	{
		@Override
		public <T extends NumberValue> float getValue(Limit<T> limit)
		{
			// Sends the Limit's reduced value as a float.
			return limit.getReducedValue().asFloat();
		}
	}
}
