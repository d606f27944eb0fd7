/*
 * Single-instance, injectable safety password panel. It keeps the base panel's layout and unlock
 * flow and only supplies the error text shown when no safety password has been set.
 */
package com.ur.safety.security;

import com.ur.polyscope.security.PasswordManager;
import com.ur.swing.ViewContext;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PolyScopeSafetyPasswordPanel extends SafetyPasswordPanel {

    @Inject
    public PolyScopeSafetyPasswordPanel(PasswordManager passwordManager, SafetyLock lock, ViewContext viewContext) {
        super(passwordManager, lock, viewContext);
    }

    @Override
    protected String getPasswordNotDefinedMessage() {
        return textResource.safetyPasswordMustBeSetG5();
    }
}
