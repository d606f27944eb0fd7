/*
 * Stand-in for the host program's part: a length, held in SI units (m).
 */
package com.ur.math;

public final class Length extends NumberValue {

    public static final Length ZERO = new Length(0.0);

    /** The units a value can be given in, with the factor to SI. */
    public enum Unit {
        SI(1.0);

        private final double toSI;

        Unit(double toSI) {
            this.toSI = toSI;
        }
    }

    private Length(double value) {
        super(value);
    }

    public static Length from(double value, Unit unit) {
        return new Length(value * unit.toSI);
    }
}
