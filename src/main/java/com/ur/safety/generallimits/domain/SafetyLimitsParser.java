/*
 * Fills one SafetyLimitsComponent from controller binary data through four parser objects, one for
 * each pairing of mode (normal, reduced) with kind of limit (general, joint). Each parser writes
 * into the single component created in the constructor, and every one reports that same component
 * as its result, so the component is only fully populated after all four have parsed. General
 * limits are decoded by the injected ModeLimitsParser, while joint limits are assembled here from
 * speeds, revolution counts and angles read in a fixed order.
 */
package com.ur.safety.generallimits.domain;

import com.ur.math.Revolution;
import com.ur.monitor.model.JointType;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.controllerinterface.SafetyConfigurationParser;
import com.ur.safety.generallimits.core.SafetyLimits;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;

import java.io.DataInput;
import java.io.IOException;

import javax.inject.Inject;

public class SafetyLimitsParser
{
	/**
	 * Shared by all four parsers, so a parse by one is visible through the result of the others.
	 */
	private final SafetyLimitsComponent component;
	private final ModeLimitsParser modeLimitsParser;

	/**
	 * Inner class so it can reach the enclosing parser's component; subclasses supply only parse,
	 * while the type and result are shared.
	 */
	abstract private class LimitsParserAdapter extends SafetyConfigurationParser.ActiveParserTemplate<SafetyLimitsComponent>
	{

		@Override
		public Class<SafetyLimitsComponent> getType()
		{
			return SafetyLimitsComponent.class;
		}

		@Override
		public SafetyLimitsComponent getResult()
		{
			return SafetyLimitsParser.this.getResult();
		}

	}

	@Inject
	public SafetyLimitsParser(ModeLimitsParser modeLimitsParser)
	{
		this.modeLimitsParser = modeLimitsParser;
		// Starts from a plain new component, not a preset one, so any part no parser fills keeps
		// whatever the component's constructor sets.
		this.component = new SafetyLimitsComponent();
	}

	public SafetyConfigurationParser<SafetyLimitsComponent> normalModeGeneralLimitsParser()
	{
		return new LimitsParserAdapter()
		{
			@Override
			public void parse(DataInput dataInput, ChecksumVersion checksumVersion) throws IOException
			{
				// Writes into the normal-mode limits of the shared component.
				processGeneralLimits(component.getNormalLimits(), dataInput);
			}
		};
	}

	public SafetyConfigurationParser<SafetyLimitsComponent> normalModeJointLimitsParser()
	{
		return new LimitsParserAdapter()
		{
			@Override
			public void parse(DataInput dataInput, ChecksumVersion checksumVersion) throws IOException
			{
				processJointLimits(component.getNormalLimits(), dataInput);
			}
		};
	}

	public SafetyConfigurationParser<SafetyLimitsComponent> reducedModeGeneralLimitsParser()
	{
		return new LimitsParserAdapter()
		{
			@Override
			public void parse(DataInput dataInput, ChecksumVersion checksumVersion) throws IOException
			{
				// Writes into the reduced-mode limits of the shared component.
				processGeneralLimits(component.getReducedLimits(), dataInput);
			}
		};
	}

	public SafetyConfigurationParser<SafetyLimitsComponent> reducedModeJointLimitsParser()
	{
		return new LimitsParserAdapter()
		{
			@Override
			public void parse(DataInput dataInput, ChecksumVersion checksumVersion) throws IOException
			{
				processJointLimits(component.getReducedLimits(), dataInput);
			}
		};
	}

	private void processGeneralLimits(SafetyLimits result, DataInput dataInput) throws IOException
	{
		modeLimitsParser.parseGeneralLimits(result, dataInput);
	}

	private void processJointLimits(SafetyLimits limits, DataInput dataInput) throws IOException
	{
		limits.setMaxJointSpeed(modeLimitsParser.parseMaxJointSpeeds(dataInput));

		// The stream order is fixed: max joint speeds, then min revolutions, min angles, max
		// revolutions, max angles; reading them in any other order would mix up the limits.
		int[] jointMinRevolutionsController = modeLimitsParser.parseJointRevolutions(dataInput);
		double[] jointMinPositionsController = modeLimitsParser.parseJointPositions(dataInput);

		int[] jointMaxRevolutionsController = modeLimitsParser.parseJointRevolutions(dataInput);
		double[] jointMaxPositionsController = modeLimitsParser.parseJointPositions(dataInput);

		for (JointType jointType : JointType.values())
		{
			int jointNo = jointType.getJointNumber();

			// Revolution count and angle are paired by joint number, so both arrays must have an
			// entry for every joint.
			Revolution minRevolution = new Revolution(jointMinRevolutionsController[jointNo], jointMinPositionsController[jointNo]);
			limits.setMinJointPosition(jointType, minRevolution);

			Revolution maxRevolution = new Revolution(jointMaxRevolutionsController[jointNo], jointMaxPositionsController[jointNo]);
			limits.setMaxJointPosition(jointType, maxRevolution);
		}
	}

	private SafetyLimitsComponent getResult()
	{
		// Returns the live shared component, which all four parsers keep writing into.
		return component;
	}
}
