package com.ur.safety.security;

/**
 * Runs when the safety lock changes state, before any SafetyLockListener is told.
 */
public interface SafetyLockPreAction {

    void onLock();

    void onUnlock();

    /**
     * Does nothing on either change. Subclasses override the step they need.
     */
    class Template implements SafetyLockPreAction {

        @Override
        public void onLock() {
        }

        @Override
        public void onUnlock() {
        }
    }
}
