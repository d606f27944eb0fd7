/*
 * Stand-in for the host program's part: a duration, held in SI units (s).
 */
package com.ur.math;

public final class Time extends NumberValue {

    public static final Time ZERO = new Time(0.0);

    /** The units a value can be given in, with the factor to SI. */
    public enum Unit {
        SI(1.0);

        private final double toSI;

        Unit(double toSI) {
            this.toSI = toSI;
        }
    }

    private Time(double value) {
        super(value);
    }

    public static Time from(double value, Unit unit) {
        return new Time(value * unit.toSI);
    }
}
