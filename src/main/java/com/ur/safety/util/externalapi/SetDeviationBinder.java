package com.ur.safety.util.externalapi;

import com.ur.swing.InputView;

/**
 * Sets up the input field of the tool orientation deviation.
 */
public interface SetDeviationBinder {
    void bindToolOrientationDeviationSupport(InputView inputView);
}
