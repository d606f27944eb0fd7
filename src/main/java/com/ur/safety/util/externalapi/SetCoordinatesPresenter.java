package com.ur.safety.util.externalapi;

/**
 * Takes the coordinates the user entered; each edit gives all of them together.
 */
public interface SetCoordinatesPresenter<E> {
    void setCoordinates(CoordinateValues<E> values);
}
