/*
 * Decodes one mode's eight general limits from a binary stream, reading each value through the
 * converter that the superclass keeps as endianConverter, taken from the injected
 * SafetyEndianConverter. The call order is the stream layout: tool speed, tool force, elbow speed,
 * elbow force, stopping distance, stopping time, power, momentum; swapping two calls would put
 * values in the wrong limits.
 */
package com.ur.safety.generallimits.domain;

import com.ur.safety.SafetyEndianConverter;
import com.ur.safety.generallimits.core.SafetyLimits;

import java.io.DataInput;
import java.io.IOException;

import javax.inject.Inject;

public class ModeLimitsParserImpl extends GeneralModeLimitsParser
{
	@Inject
	public ModeLimitsParserImpl(SafetyEndianConverter safetyEndianConverter)
	{
		super(safetyEndianConverter.getConverter());
	}

	@Override
	public void parseGeneralLimits(SafetyLimits result, DataInput dataInput) throws IOException
	{
		result.setMaxToolSpeed(endianConverter.convert(dataInput));
		result.setMaxToolForce(endianConverter.convert(dataInput));
		result.setMaxElbowSpeed(endianConverter.convert(dataInput));
		result.setMaxElbowForce(endianConverter.convert(dataInput));
		result.setMaxStoppingDistance(endianConverter.convert(dataInput));
		result.setMaxStoppingTime(endianConverter.convert(dataInput));
		result.setMaxPower(endianConverter.convert(dataInput));
		result.setMaxMomentum(endianConverter.convert(dataInput));
	}
}
