/*
 * Turns safety lock events into privilege updates. Locking and unlocking both send the same
 * privilege-changed notification, so anything watching privileges re-checks them on every lock
 * transition.
 */
package com.ur.safety.security;

import com.ur.polyscope.viewfacade.security.PrivilegeChangeNotifier;

public class NotifyPrivilegesOfLockStateChange implements SafetyLockListener {

    private final PrivilegeChangeNotifier privilegeChangeNotifier;

    public NotifyPrivilegesOfLockStateChange(PrivilegeChangeNotifier privilegeChangeNotifier) {
        this.privilegeChangeNotifier = privilegeChangeNotifier;
    }

    @Override
    public void doUnlock() {
        privilegeChangeNotifier.notifyPrivilegeChanged();
    }

    @Override
    public void doLock() {
        privilegeChangeNotifier.notifyPrivilegeChanged();
    }
}
