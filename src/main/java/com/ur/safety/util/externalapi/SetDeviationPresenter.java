package com.ur.safety.util.externalapi;

/**
 * Takes the deviation the user entered, as the field's text.
 */
public interface SetDeviationPresenter {
    void setDeviation(String text);
}
