package com.ur.safety.generallimits.domain;

import com.ur.safety.generallimits.core.SafetyLimits;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads the limits of one safety mode from the controller's safety setup message. Each call
 * consumes its values from the stream; joint arrays hold one entry per joint, by joint number.
 */
public interface ModeLimitsParser
{
	void parseGeneralLimits(SafetyLimits result, DataInput dataInput) throws IOException;

	double[] parseMaxJointSpeeds(DataInput dataInput) throws IOException;

	int[] parseJointRevolutions(DataInput dataInput) throws IOException;

	double[] parseJointPositions(DataInput dataInput) throws IOException;
}
