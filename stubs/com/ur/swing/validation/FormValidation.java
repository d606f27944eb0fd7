/*
 * Stand-in for the host program's part: a form whose validators are run together; its listeners
 * hear whether the form as a whole has an error, a warning, or is fine.
 */
package com.ur.swing.validation;

public interface FormValidation<T> {

    /** Runs every validator of the form and tells the listeners the outcome. */
    void validate();

    interface FormListener<T> {

        void formHasError(FormValidation<T> validation);

        void formHasWarning(FormValidation<T> validation);

        void formIsOK(FormValidation<T> validation);
    }

    /** Checks one thing of the form; validate() works out the state that isValid() then tells. */
    interface Validator {

        void validate();

        boolean isValid();
    }

    enum ValidationLevel {
        Error,
        Warning
    }
}
