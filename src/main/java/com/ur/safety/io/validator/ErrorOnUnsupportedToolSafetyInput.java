/*
 * Checks that the function selected for a tool safety input is among the options that the I/O
 * configuration offers for the given checksum version. It sets an error on the combo box when the
 * function is absent and clears it otherwise, and isValid reads that error flag.
 */
package com.ur.safety.io.validator;

import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.io.SafetyIOConfiguration;
import com.ur.safety.io.SafetyIOInputFunction;
import com.ur.swing.ComboBox;
import com.ur.swing.validation.FormValidation;

import java.util.Arrays;

public class ErrorOnUnsupportedToolSafetyInput implements FormValidation.Validator {

    private final ComboBox<SafetyIOInputFunction> comboBox;
    private final SafetyTextResource textResource;
    private final SafetyIOConfiguration configuration;
    private final ChecksumVersion checksumVersion;

    public ErrorOnUnsupportedToolSafetyInput(ComboBox<SafetyIOInputFunction> comboBox,
            SafetyTextResource textResource, SafetyIOConfiguration configuration,
            ChecksumVersion checksumVersion) {
        this.comboBox = comboBox;
        this.textResource = textResource;
        this.configuration = configuration;
        this.checksumVersion = checksumVersion;
    }

    @Override
    public void validate() {
        // Options are fetched on every validate, so the check follows the configuration's state at
        // that moment.
        SafetyIOInputFunction[] supportedOptions =
                configuration.getToolSafetyInputDropdownOptions(checksumVersion);
        SafetyIOInputFunction selectedItem = (SafetyIOInputFunction) comboBox.getSelectedItem();

        // The list search uses equals, so a null selection passes only if the option list itself
        // contains null.
        if (Arrays.asList(supportedOptions).contains(selectedItem)) {
            comboBox.clearError();
        } else {
            comboBox.setError(textResource.unsupportedEoASafetyInputFunction());
        }
    }

    /**
     * This is true only while the combo box carries no error, whichever code set it.
     */
    @Override
    public boolean isValid() {
        return !comboBox.hasError();
    }

    public void clearValidation() {
        comboBox.clearError();
    }

}
