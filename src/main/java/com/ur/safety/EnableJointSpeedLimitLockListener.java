package com.ur.safety;

import com.ur.monitor.model.JointType;
import com.ur.safety.security.SafetyLock;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Follows the safety lock for per-joint fields. While unlocked, a normal-mode field is enabled when
 * its joint is editable, and a reduced-mode field only when, in addition, the safety setup defines
 * reduced mode. While locked, every field is disabled. A field takes the current state when added.
 */
public class EnableJointSpeedLimitLockListener extends DefaultSafetyLockListener {

	private final Map<JComponent, JointType> normalModeComponents = new LinkedHashMap<>();
	private final Map<JComponent, JointType> reducedModeComponents = new LinkedHashMap<>();

	public EnableJointSpeedLimitLockListener(SafetyLock lock, SafetySettingsLookupService lookupService) {
		super(lock, lookupService);
	}

	public void addComponent(JComponent component, JointType joint) {
		normalModeComponents.put(component, joint);
		component.setEnabled(!lock.isLocked() && isJointEditable(joint));
	}

	public void addReducedModeComponent(JComponent component, JointType joint) {
		reducedModeComponents.put(component, joint);
		component.setEnabled(!lock.isLocked() && isReducedModeEditable(joint));
	}

	/**
	 * Every joint's speed limit can be edited.
	 */
	protected boolean isJointEditable(JointType joint) {
		return true;
	}

	private boolean isReducedModeEditable(JointType joint) {
		return lookupService.getSafetySetup().isReducedModeDefined() && isJointEditable(joint);
	}

	@Override
	public void doUnlock() {
		super.doUnlock();
		for (Map.Entry<JComponent, JointType> each : normalModeComponents.entrySet()) {
			each.getKey().setEnabled(isJointEditable(each.getValue()));
		}
		for (Map.Entry<JComponent, JointType> each : reducedModeComponents.entrySet()) {
			each.getKey().setEnabled(isReducedModeEditable(each.getValue()));
		}
	}

	@Override
	public void doLock() {
		super.doLock();
		for (JComponent each : normalModeComponents.keySet()) {
			each.setEnabled(false);
		}
		for (JComponent each : reducedModeComponents.keySet()) {
			each.setEnabled(false);
		}
	}
}
