/*
 * Validator for one device row: it fails while the device is enabled but not registered and shows
 * the row's not-registered label; otherwise it passes and hides the label. isValid reports the
 * last validate result and starts as valid.
 */
package com.ur.safety.urcapequipment.ui;

import com.ur.swing.validation.FormValidation;

public class SafetyDeviceRegistrationValidator implements FormValidation.Validator {

    private final SafetyDeviceToggleComponent safetyDeviceToggleComponent;
    private boolean isValid;

    public SafetyDeviceRegistrationValidator(SafetyDeviceToggleComponent safetyDeviceToggleComponent) {
        this.safetyDeviceToggleComponent = safetyDeviceToggleComponent;
        this.isValid = true;
    }

    @Override
    public void validate() {
        if (safetyDeviceToggleComponent.hasSafetyDeviceRegistrationError()) {
            isValid = false;
            safetyDeviceToggleComponent.showSafetyDeviceRegistrationErrorLabel();
        } else {
            clearValidation();
        }
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    public void clearValidation() {
        isValid = true;
        safetyDeviceToggleComponent.hideSafetyDeviceRegistrationErrorLabel();
    }
}
