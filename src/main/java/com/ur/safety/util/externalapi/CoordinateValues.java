package com.ur.safety.util.externalapi;

/**
 * One number per coordinate of E, in display units; for example the X, Y and Z of a position.
 */
@FunctionalInterface
public interface CoordinateValues<E> {
    double getValue(E key);
}
