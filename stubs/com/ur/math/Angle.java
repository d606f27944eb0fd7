/*
 * Stand-in for the host program's part: an angle, held in SI units (rad).
 */
package com.ur.math;

public final class Angle extends NumberValue {

    public static final Angle ZERO = new Angle(0.0);

    /** The units a value can be given in, with the factor to SI. */
    public enum Unit {
        SI(1.0),
        DEGREES(Math.PI / 180.0);

        private final double toSI;

        Unit(double toSI) {
            this.toSI = toSI;
        }
    }

    private Angle(double value) {
        super(value);
    }

    public static Angle from(double value, Unit unit) {
        return new Angle(value * unit.toSI);
    }

    public double getIn(Unit unit) {
        return asDouble() / unit.toSI;
    }
}
