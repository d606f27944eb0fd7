package com.ur.safety;

import com.ur.safety.security.SafetyLock;
import com.ur.safety.security.SafetyLockListener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Enables the added components while safety is unlocked and disables them while it is locked. A
 * component takes the current lock state when it is added. The owner registers this listener with
 * the lock.
 */
public class DefaultSafetyLockListener implements SafetyLockListener {

	protected final SafetyLock lock;
	protected final SafetySettingsLookupService lookupService;
	private final List<JComponent> components = new ArrayList<>();

	public DefaultSafetyLockListener(SafetyLock lock, SafetySettingsLookupService lookupService) {
		this.lock = lock;
		this.lookupService = lookupService;
	}

	public void addComponent(JComponent component) {
		components.add(component);
		component.setEnabled(!lock.isLocked());
	}

	@Override
	public void doUnlock() {
		for (JComponent each : components) {
			each.setEnabled(true);
		}
	}

	@Override
	public void doLock() {
		for (JComponent each : components) {
			each.setEnabled(false);
		}
	}
}
