/*
 * Reads per-joint arrays for one mode, one entry per JointType by index, each value passed through
 * the endian converter; the speed and position readers share one double reader.
 */
package com.ur.safety.generallimits.domain;

import com.ur.lang.EndianConverter;
import com.ur.monitor.model.JointType;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads the joint limits of one mode, with the controller's byte order. How the general limits
 * are read is left to the subclass.
 */
public abstract class GeneralModeLimitsParser
implements ModeLimitsParser
{
	protected final EndianConverter endianConverter;

	protected GeneralModeLimitsParser(EndianConverter endianConverter)
	{
		this.endianConverter = endianConverter;
	}

	@Override
	public double[] parseMaxJointSpeeds(DataInput dataInput) throws IOException
	{
		return parseJointValues(dataInput);
	}

	@Override
	public int[] parseJointRevolutions(DataInput dataInput) throws IOException
	{
		int[] result = new int[JointType.values().length];
		for (int i = 0; i < result.length; i++)
		{
			// Reads four bytes as an int, then converts the value to the controller's byte order.
			result[i] = endianConverter.convert(dataInput.readInt());
		}
		return result;
	}

	@Override
	public double[] parseJointPositions(DataInput dataInput) throws IOException
	{
		return parseJointValues(dataInput);
	}

	private double[] parseJointValues(DataInput dataInput) throws IOException
	{
		double[] result = new double[JointType.values().length];
		for (int i = 0; i < result.length; i++)
		{
			// Here the converter reads each double from the stream itself, rather than converting
			// a value that was read first.
			result[i] = endianConverter.convert(dataInput);
		}
		return result;
	}
}
