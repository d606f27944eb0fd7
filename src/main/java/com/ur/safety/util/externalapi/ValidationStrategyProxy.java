package com.ur.safety.util.externalapi;

import com.ur.swing.validation.ValidationStrategy;

/**
 * A validation strategy whose rule is given later, so a field can be bound before its rule is
 * known (for example before the controller's tolerances arrive). Until then every text is valid.
 */
public class ValidationStrategyProxy implements ValidationStrategy {

    private ValidationStrategy delegate;

    public void setValidaStrategy(ValidationStrategy validationStrategy) {
        this.delegate = validationStrategy;
    }

    @Override
    public boolean isValid(String text) {
        return delegate == null || delegate.isValid(text);
    }

    @Override
    public String getErrorMessage(String text) {
        return delegate == null ? null : delegate.getErrorMessage(text);
    }
}
