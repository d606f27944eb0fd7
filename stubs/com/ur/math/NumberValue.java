/*
 * Stand-in for the host program's part: a physical quantity held as a number in SI units. Two
 * values are equal when they are of the same kind and agree at float precision, as values sent
 * through the controller's float fields must still equal the same values read from a file.
 */
package com.ur.math;

public abstract class NumberValue {

    private final double value;

    protected NumberValue(double value) {
        this.value = value;
    }

    /** The value in SI units. */
    public double asDouble() {
        return value;
    }

    public float asFloat() {
        return (float) value;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass()
                && Float.compare(asFloat() + 0.0f, ((NumberValue) other).asFloat() + 0.0f) == 0;
    }

    @Override
    public int hashCode() {
        return getClass().hashCode() * 31 + Float.hashCode(asFloat() + 0.0f);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + value;
    }
}
