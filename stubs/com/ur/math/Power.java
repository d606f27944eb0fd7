/*
 * Stand-in for the host program's part: a power, held in SI units (W).
 */
package com.ur.math;

public final class Power extends NumberValue {

    public static final Power ZERO = new Power(0.0);

    /** The units a value can be given in, with the factor to SI. */
    public enum Unit {
        SI(1.0);

        private final double toSI;

        Unit(double toSI) {
            this.toSI = toSI;
        }
    }

    private Power(double value) {
        super(value);
    }

    public static Power from(double value, Unit unit) {
        return new Power(value * unit.toSI);
    }
}
