/*
 * Returns an immutable one-element set holding PowerOffOnEditSafetyLockListener's class as the
 * installation tab's G5 cancel veto classes.
 */
package com.ur.safety.monitor;

import com.ur.polyscope.viewfacade.safety.InstallationTabSafetyFacade;

import java.util.Collections;
import java.util.Set;

public class InstallationTabSafetyFacadeImpl implements InstallationTabSafetyFacade {

    public Set<Class> getG5CancelVetoClasses() {
        return Collections.singleton(PowerOffOnEditSafetyLockListener.class);
    }
}
