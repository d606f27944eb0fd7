/*
 * Adapts an ErrorablePanel to the safety setup error listener, so the panel's own hasErrors result
 * decides whether the setup has errors.
 */
package com.ur.safety;

import com.ur.polyscope.safety.SafetySetupErrorListener;
import com.ur.polyscope.viewfacade.lang.ErrorablePanel;

public class SafetySetupErrorListenerImpl implements SafetySetupErrorListener
{
    private final ErrorablePanel errorablePanel;

    public SafetySetupErrorListenerImpl(final ErrorablePanel errorablePanel)
    {
        this.errorablePanel = errorablePanel;
    }

    @Override
    public boolean hasErrorsInSafetySetup()
    {
        return this.errorablePanel.hasErrors();
    }
}
