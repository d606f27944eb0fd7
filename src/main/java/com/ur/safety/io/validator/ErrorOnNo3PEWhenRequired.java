/*
 * Checks the whole safety I/O panel for a missing three-position-enabling device when the teach
 * pendant capability demands one. validate fails when 3PE is required, the teach pendant type is
 * NONE and the 3PE inputs are unassigned. On failure it records the result in a field and shows
 * the panel's error, and otherwise it delegates to clearValidation. isValid returns that field,
 * which starts as true.
 */
package com.ur.safety.io.validator;

import com.ur.polyscope.robot.configuration.teachpendent.TPCapable;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.io.SafetyIOConfiguration;
import com.ur.safety.io.SafetyIOPanel;
import com.ur.safety.misc.core.SafetyMiscConfiguration;
import com.ur.swing.validation.FormValidation;
import com.ur.view.constants.dev.TPType;

public class ErrorOnNo3PEWhenRequired implements FormValidation.Validator {

    private final SafetySetup safetySetup;
    private final TPCapable tpCapable;
    private final SafetyIOPanel safetyIOPanel;
    /**
     * Holds the result of the last validate; it is true from construction until a failing
     * validate.
     */
    private boolean isValid;

    public ErrorOnNo3PEWhenRequired(SafetySetup safetySetup, TPCapable tpCapable,
            SafetyIOPanel safetyIOPanel)
    {
        this.safetySetup = safetySetup;
        this.tpCapable = tpCapable;
        this.safetyIOPanel = safetyIOPanel;
        isValid = true;
    }

    @Override
    public void validate() {
        // The conditions short-circuit left to right, so neither configuration is read when 3PE is
        // not required.
        if (tpCapable.requires3PEConfigured() && isNoneSelected() && isExternal3PENotConfigured()) {
            isValid = false;
            safetyIOPanel.showNo3PEError();
        } else {
            clearValidation();
        }
    }

    private boolean isExternal3PENotConfigured() {
        SafetyIOConfiguration ioConfiguration = safetySetup
                .getComponent(SafetyIOConfiguration.class);
        return ioConfiguration.getThreePositionEnablingInputs().isUnassigned();
    }

    private boolean isNoneSelected() {
        SafetyMiscConfiguration miscConfiguration = safetySetup
                .getComponent(SafetyMiscConfiguration.class);
        // Calling equals on the constant means a null pendant type yields false instead of
        // throwing.
        return TPType.NONE.equals(miscConfiguration.getTeachPendant());
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    /**
     * validate also uses this on a pass, so both paths keep the flag and the visible error in
     * step.
     */
    public void clearValidation() {
        isValid = true;
        safetyIOPanel.hideNo3PEError();
    }

}
