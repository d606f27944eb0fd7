package com.ur.safety.impl;

import com.ur.swing.DisplayMessageFactory;
import com.ur.swing.validation.FormValidation;

import javax.swing.JTextField;

/**
 * Shows an error message beside a text field, through the host's message display. The field's
 * colour and tool tip, for errors and warnings, are left to the field validators bound to it, so a
 * warning adds nothing here.
 */
public class JTextFieldVisualErrorIndicator implements VisualErrorIndicator<JTextField> {

    private JTextField field;
    private String currentMessage;

    @Override
    public void showErrorMessage(JTextField field, String message, FormValidation.ValidationLevel validationLevel) {
        clear();
        this.field = field;
        this.currentMessage = message;
        if (message != null && !message.isEmpty() && validationLevel == FormValidation.ValidationLevel.Error) {
            DisplayMessageFactory.error(field, message);
        }
    }

    @Override
    public void removeErrorMessage(JTextField field) {
        DisplayMessageFactory.removeRegistration(field);
        if (field == this.field) {
            this.field = null;
            currentMessage = null;
        }
    }

    @Override
    public String getCurrentMessage() {
        return currentMessage;
    }

    @Override
    public void clear() {
        if (field != null) {
            removeErrorMessage(field);
        }
    }
}
