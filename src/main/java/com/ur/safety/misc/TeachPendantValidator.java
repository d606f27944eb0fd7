/*
 * Checks the teach pendant type picked in a combo box against TeachPendantService and sets or
 * clears an error on that box, so the box's own error flag holds the validation result.
 */
package com.ur.safety.misc;

import com.ur.safety.SafetyTextResource;
import com.ur.swing.ComboBox;
import com.ur.swing.validation.FormValidation;
import com.ur.view.constants.dev.TPType;

public class TeachPendantValidator implements FormValidation.Validator {

    private final ComboBox comboBox;
    private final SafetyTextResource textResource;
    private final TeachPendantService teachPendantService;

    public TeachPendantValidator(ComboBox comboBox, SafetyTextResource textResource, TeachPendantService teachPendantService) {
        this.comboBox = comboBox;
        this.textResource = textResource;
        this.teachPendantService = teachPendantService;
    }

    @Override
    public void validate() {
        TPType selectedItem = (TPType)comboBox.getSelectedItem();
        if (teachPendantService.isTeachPendantTypeUnsupported(selectedItem)) {
            comboBox.setError(textResource.teachPendantTypeNotSupported());
        } else {
            comboBox.clearError();
        }
    }

    @Override
    public boolean isValid() {
        // Reads only the flag that validate or clearValidation last left, so validate must run
        // again after each selection change before this reflects it.
        return !comboBox.hasError();
    }

    public void clearValidation() {
        comboBox.clearError();
    }
}
