/*
 * Stand-in for the host program's part: a force, held in SI units (N).
 */
package com.ur.math;

public final class Force extends NumberValue {

    public static final Force ZERO = new Force(0.0);

    /** The units a value can be given in, with the factor to SI. */
    public enum Unit {
        SI(1.0);

        private final double toSI;

        Unit(double toSI) {
            this.toSI = toSI;
        }
    }

    private Force(double value) {
        super(value);
    }

    public static Force from(double value, Unit unit) {
        return new Force(value * unit.toSI);
    }
}
