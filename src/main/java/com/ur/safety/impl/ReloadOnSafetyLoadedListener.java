/*
 * Resets every injected ReloadOnSafetyLoaded instance each time a safety setup is loaded. The
 * listener registers itself as a strong SafetyChangeListener during construction, so it receives
 * events from creation onwards.
 */
package com.ur.safety.impl;

import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.SafetyChangeListener;
import com.ur.util.event.EventManager;

import java.util.Set;

import javax.inject.Inject;

public class ReloadOnSafetyLoadedListener extends SafetyChangeListener.Template {

    private final Set<ReloadOnSafetyLoaded> listenersOfReload;

    @Inject
    private ReloadOnSafetyLoadedListener(final EventManager eventManager, final Set<ReloadOnSafetyLoaded> presenter) {
        listenersOfReload = presenter;
        eventManager.addStrongListener(SafetyChangeListener.class, this);
    }

    @Override
    public void safetyLoaded(final SafetySetup setup){
        // Reset order follows the set's iteration order, which the Set interface does not fix.
        for (final ReloadOnSafetyLoaded each : listenersOfReload) {
            each.reset();
        }
    }
}
