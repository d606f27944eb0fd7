/*
 * Flags a combo box that selects a safety input function when that choice conflicts with the rest
 * of the safety setup. An error is set only if the selected function is automatic-mode safeguard
 * stop or its reset, and three further conditions all hold. Either automatic-mode safeguard input
 * must be assigned, the three-position-enabling inputs must be unassigned, and the teach pendant
 * type must not be THREE_POSITION_ENABLING. The configurations are fetched from safetySetup on
 * every call, so validate reflects the current setup. isValid only reads the combo box's error
 * flag, so it means nothing until validate has run.
 */
package com.ur.safety.io.validator;

import com.ur.lang.EqualsUtil;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.io.SafetyIOConfiguration;
import com.ur.safety.io.SafetyIOInputFunction;
import com.ur.safety.misc.core.SafetyMiscConfiguration;
import com.ur.swing.ComboBox;
import com.ur.swing.validation.FormValidation;
import com.ur.view.constants.dev.TPType;

public class ErrorOnAutomaticModeSafeguardWithout3PE implements FormValidation.Validator {

    private final ComboBox comboBox;
    private SafetySetup safetySetup;
    private SafetyTextResource textResource;


    public ErrorOnAutomaticModeSafeguardWithout3PE(SafetySetup safetySetup,
            ComboBox comboBox, SafetyTextResource textResource) {
        this.safetySetup = safetySetup;
        this.comboBox = comboBox;
        this.textResource = textResource;
    }

    @Override
    public void validate() {
        // Both non-error paths clear the error, so a message set by an earlier validate does not
        // stay after the conflict is resolved.
        if (isAutomaticModeSafeguardSelected()) {
            if (isAutomaticModeSafeguardAssignedWithout3PEAssigned()) {
                comboBox.setError(textResource.automaticModeSafeguardWithout3PEError());
            } else {
                comboBox.clearError();
            }
        } else {
            comboBox.clearError();
        }
    }

    /**
     * Only the two automatic-mode safeguard functions trigger the check, and any other selection
     * skips it.
     */
    protected boolean isAutomaticModeSafeguardSelected() {
        return EqualsUtil.equalsOneOf(comboBox.getSelectedItem(), new SafetyIOInputFunction[] {
                SafetyIOInputFunction.AUTOMATIC_MODE_SAFEGUARD_STOP,
                SafetyIOInputFunction.AUTOMATIC_MODE_SAFEGUARD_STOP_RESET });
    }

    /**
     * All three conditions must hold. For example, a stop input assigned, 3PE inputs unassigned
     * and pendant type NONE gives true, but the same setup with a THREE_POSITION_ENABLING pendant
     * gives false.
     */
    protected boolean isAutomaticModeSafeguardAssignedWithout3PEAssigned() {
        if (isAutomaticModeSafeguardInputsConfigured()
                && isExternal3PENotConfigured() && is3PETeachPendantNotConfigured()) {
            return true;
        }
        return false;
    }

    /**
     * Assigning either the stop inputs or the reset inputs is enough.
     */
    private boolean isAutomaticModeSafeguardInputsConfigured() {
        SafetyIOConfiguration ioConfiguration = safetySetup
                .getComponent(SafetyIOConfiguration.class);

        if (ioConfiguration.getAutomaticModeSafeguardStopInputs().isAssigned()
                || ioConfiguration.getAutomaticModeSafeguardStopResetInputs().isAssigned()) {
            return true;
        }
        return false;
    }

    private boolean isExternal3PENotConfigured() {
        SafetyIOConfiguration ioConfiguration = safetySetup
                .getComponent(SafetyIOConfiguration.class);
        return ioConfiguration.getThreePositionEnablingInputs().isUnassigned();
    }

    private boolean is3PETeachPendantNotConfigured() {
        SafetyMiscConfiguration miscConfiguration = safetySetup
                .getComponent(SafetyMiscConfiguration.class);

        // This is a reference comparison against one constant, so any other pendant type,
        // including null, counts as not configured.
        if (miscConfiguration.getTeachPendant() != TPType.THREE_POSITION_ENABLING ) {
            return true;
        }
        return false;
    }

    /**
     * Reports whatever error the combo box currently holds rather than recomputing the check.
     */
    @Override
    public boolean isValid() {
        return !comboBox.hasError();
    }

    public void clearValidation() {
        comboBox.clearError();
    }
}
