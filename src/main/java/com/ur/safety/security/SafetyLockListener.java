/*
 * Callback contract that SafetyLock calls for each transition, after its pre-action.
 */
package com.ur.safety.security;

import java.util.EventListener;

public interface SafetyLockListener extends EventListener {

    void doUnlock();

    void doLock();
}
