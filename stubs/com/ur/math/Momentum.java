/*
 * Stand-in for the host program's part: a momentum, held in SI units (kg m/s).
 */
package com.ur.math;

public final class Momentum extends NumberValue {

    public static final Momentum ZERO = new Momentum(0.0);

    /** The units a value can be given in, with the factor to SI. */
    public enum Unit {
        SI(1.0);

        private final double toSI;

        Unit(double toSI) {
            this.toSI = toSI;
        }
    }

    private Momentum(double value) {
        super(value);
    }

    public static Momentum create(double value, Unit unit) {
        return new Momentum(value * unit.toSI);
    }
}
