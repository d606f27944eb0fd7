/*
 * Pre-action that runs on locking. It asks the caretaker from the lookup service to apply or
 * revert changes to the controller. onUnlock is inherited unchanged from the template.
 */
package com.ur.safety.security;

import com.ur.safety.SafetySettingsLookupService;

import javax.inject.Inject;

public class SafetyLockPreActionImpl extends SafetyLockPreAction.Template {

    @Inject
    public SafetyLockPreActionImpl(SafetySettingsLookupService lookupService) {
        this.lookupService = lookupService;
    }

    @Override
    public void onLock() {
        lookupService.getCaretaker().applyOrRevertChangesToController(true);
    }

    private SafetySettingsLookupService lookupService;
}
