/*
 * Stand-in for the host program's part: what the host hears when a plug-in's safety node locks or
 * unlocks safety. The host's parts that follow that lock are not played here, so the change is
 * only written to the program's log.
 */
package com.ur.view.installation.safety;

import com.ur.util.logging.Log;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SafetyLockFacade {

    @Inject
    public SafetyLockFacade() {
    }

    public void unlockSafety() {
        Log.info("Safety unlocked on a plug-in's safety node");
    }

    public void lockSafety() {
        Log.info("Safety locked on a plug-in's safety node");
    }
}
