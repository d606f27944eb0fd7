package com.ur.safety.impl;

import com.ur.swing.validation.FormValidation;

/**
 * Shows a validation message on a component, and takes it away again.
 */
public interface VisualErrorIndicator<T> {

    /**
     * An empty message marks the component without any text.
     */
    void showErrorMessage(T component, String message, FormValidation.ValidationLevel validationLevel);

    void removeErrorMessage(T component);

    /**
     * The message shown now, or null when none is shown.
     */
    String getCurrentMessage();

    /**
     * Takes away whatever is shown.
     */
    void clear();
}
