/*
 * Stand-in for the host program's part: a length, held in SI units (m), with the arithmetic and
 * comparisons of distances.
 */
package com.ur.math;

public final class Length extends NumberValue {

    public static final Length ZERO = new Length(0.0);

    /** Longer than any distance; stays infinite through plus and minus of finite lengths. */
    public static final Length INFINITE = new Length(Double.POSITIVE_INFINITY);

    /** The units a value can be given in, with the factor to SI. */
    public enum Unit {
        SI(1.0),
        M(1.0);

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

    public double getIn(Unit unit) {
        return asDouble() / unit.toSI;
    }

    public Length plus(Length other) {
        return new Length(asDouble() + other.asDouble());
    }

    public Length minus(Length other) {
        return new Length(asDouble() - other.asDouble());
    }

    public Length abs() {
        return new Length(Math.abs(asDouble()));
    }

    public boolean isGreaterThan(Length other) {
        return asDouble() > other.asDouble();
    }

    public boolean isLessThanOrEqualTo(Length other) {
        return asDouble() <= other.asDouble();
    }

    /** The shorter of the two. */
    public static Length min(Length a, Length b) {
        return a.asDouble() <= b.asDouble() ? a : b;
    }
}
