/*
 * Adapts an injected javax.inject Provider to InstallationComponentProvider; each get() call
 * delegates to it, so the binding decides whether instances are shared.
 */
package com.ur.safety;

import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.viewfacade.installation.InstallationComponentProvider;

import javax.inject.Inject;
import javax.inject.Provider;

public class SafetySetupProvider implements InstallationComponentProvider<SafetySetup>
{
    private Provider<SafetySetup> safetySetupProvider;

    @Inject
    private SafetySetupProvider(Provider<SafetySetup> safetySetupProvider)
    {
        this.safetySetupProvider = safetySetupProvider;
    }

    @Override
    public SafetySetup get()
    {
        return safetySetupProvider.get();
    }
}
