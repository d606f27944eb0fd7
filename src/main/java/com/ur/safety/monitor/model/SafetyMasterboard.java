package com.ur.safety.monitor.model;

import com.ur.view.constants.dev.SafetyMode;

/**
 * The safety-related part of a masterboard update: its timestamp and the master safety state.
 */
public class SafetyMasterboard {

	private final long timestamp;
	private final SafetyMode safetyMode;

	public SafetyMasterboard(long timestamp, SafetyMode safetyMode) {
		this.timestamp = timestamp;
		this.safetyMode = safetyMode;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public SafetyMode getSafetyMode() {
		return safetyMode;
	}

	public boolean isNormalOrReducedMode() {
		return safetyMode == SafetyMode.NORMAL || safetyMode == SafetyMode.REDUCED;
	}

	public boolean isSafeguardStopped() {
		return safetyMode == SafetyMode.SAFEGUARD_STOP;
	}
}
