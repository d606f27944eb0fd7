package com.ur.safety.util.externalapi;

import com.ur.swing.InputView;

/**
 * The input field of each coordinate of E, handed to a binder to set up.
 */
public interface CoordinateInputs<E> {
    InputView getInput(E key);
}
