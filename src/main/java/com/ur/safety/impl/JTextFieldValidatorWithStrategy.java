package com.ur.safety.impl;

import com.ur.swing.validation.FormValidation;
import com.ur.swing.validation.ValidationStrategy;

import javax.swing.JTextField;

/**
 * Validates one text field with one strategy. While it fails, the field is marked and the
 * strategy's message is shown on it when it is selected.
 */
public class JTextFieldValidatorWithStrategy extends JTextFieldWithErrorIndicator {

    private final ValidationStrategy strategy;

    public JTextFieldValidatorWithStrategy(JTextField field, ValidationStrategy strategy, FormValidation.ValidationLevel validationLevel) {
        super(field, validationLevel, true, true);
        this.strategy = strategy;
    }

    @Override
    public void validate() {
        isValid = validateTextField(strategy);
        updateVisualErrorIndicators();
    }
}
