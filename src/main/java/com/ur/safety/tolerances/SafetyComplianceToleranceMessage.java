package com.ur.safety.tolerances;

import com.ur.monitor.model.JointType;
import com.ur.safety.controllerinterface.CountingDataInput;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads the controller's compliance tolerances message: 8-byte doubles in the order speed, force,
 * power, momentum, one joint speed per joint, one joint position per joint, tool orientation, tool
 * position and trigger-plane tool position (19 doubles, 152 bytes, for six joints).
 */
public final class SafetyComplianceToleranceMessage {

	private SafetyComplianceToleranceMessage() {
	}

	/**
	 * Fills the given tolerances with the values read and returns the number of bytes read. The
	 * joint arrays are new arrays, so the shared defaults are never written to.
	 */
	public static int parseMessage(final SafetyComplianceTolerances tolerances, final DataInput input) throws IOException {
		CountingDataInput stream = new CountingDataInput(input);
		tolerances.setSpeedTolerance(stream.readDouble());
		tolerances.setForceTolerance(stream.readDouble());
		tolerances.setPowerTolerance(stream.readDouble());
		tolerances.setMomentumTolerance(stream.readDouble());
		tolerances.setJointSpeedTolerance(readJointValues(stream));
		tolerances.setJointPositionTolerance(readJointValues(stream));
		tolerances.setToolOrientationTolerance(stream.readDouble());
		tolerances.setToolPositionTolerance(stream.readDouble());
		tolerances.setTriggerToolPositionTolerance(stream.readDouble());
		return stream.getBytesRead();
	}

	private static double[] readJointValues(final DataInput stream) throws IOException {
		double[] values = new double[JointType.values().length];
		for (int i = 0; i < values.length; i++) {
			values[i] = stream.readDouble();
		}
		return values;
	}
}
