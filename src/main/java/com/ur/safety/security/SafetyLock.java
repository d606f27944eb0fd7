/*
 * Holds the lock state of the safety settings, starting locked, and broadcasts every lock or
 * unlock call. Each call sets the flag, runs the injected pre-action, then notifies listeners in
 * registration order. Listeners are notified even when the state does not change.
 */
package com.ur.safety.security;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SafetyLock {

    protected final List<SafetyLockListener> listeners = new ArrayList<>();

    protected SafetyLockPreAction safetyLockPreAction;
    protected boolean isLocked = true;

    @Inject
    public SafetyLock(SafetyLockPreAction safetyLockPreAction) {
        this.safetyLockPreAction = safetyLockPreAction;
    }

    public void lockSafety() {
        // The flag is set before the pre-action and listeners run, so any of them that call
        // isLocked() already see the new state.
        isLocked = true;
        safetyLockPreAction.onLock();
        for (SafetyLockListener each : listeners) {
            each.doLock();
        }
    }

    public void unlockSafety() {
        isLocked = false;
        safetyLockPreAction.onUnlock();
        for (SafetyLockListener each : listeners) {
            each.doUnlock();
        }
    }

    public void addSafetyLockListener(SafetyLockListener listener) {
        // Duplicate registrations are ignored, so a listener added twice is still notified only
        // once per transition.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSafetyLockListener(SafetyLockListener listener) {
        listeners.remove(listener);
    }

    public boolean isLocked() {
        return isLocked;
    }
}
