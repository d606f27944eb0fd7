/*
 * Stand-in for the host program's part: a speed, held in SI units (m/s).
 */
package com.ur.math;

public final class Speed extends NumberValue {

    public static final Speed ZERO = new Speed(0.0);

    /** The units a value can be given in, with the factor to SI. */
    public enum Unit {
        SI(1.0);

        private final double toSI;

        Unit(double toSI) {
            this.toSI = toSI;
        }
    }

    private Speed(double value) {
        super(value);
    }

    public static Speed from(double value, Unit unit) {
        return new Speed(value * unit.toSI);
    }
}
