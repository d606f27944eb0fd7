package com.ur.safety.util.externalapi;

/**
 * Sets up the labels and the input fields of a set of coordinates.
 */
public interface SetCoordinatesBinder<E> {

    int getLabelWidth();

    int getUnitWidth();

    String getLabelText(E key);

    /**
     * Called once, when a field exists for every coordinate.
     */
    void bindCoordinates(CoordinateInputs<E> coordinateInputs);
}
