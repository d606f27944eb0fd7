package com.ur.safety;

import com.ur.monitor.model.JointType;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;
import com.ur.safety.security.SafetyLock;

/**
 * Follows the safety lock for per-joint position fields like the speed fields do, and in addition
 * keeps the fields of a joint without position limits disabled.
 */
public class EnableJointPositionLimitLockListener extends EnableJointSpeedLimitLockListener {

	public EnableJointPositionLimitLockListener(SafetyLock lock, SafetySettingsLookupService lookupService) {
		super(lock, lookupService);
	}

	@Override
	protected boolean isJointEditable(JointType joint) {
		return lookupService.getSafetySetup().getComponent(SafetyLimitsComponent.class).getWithPositionLimits(joint);
	}
}
