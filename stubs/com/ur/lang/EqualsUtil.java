/*
 * Stand-in for the host program's part: null-safe equality, equality with one of several values,
 * and numbers equal within a tolerance.
 */
package com.ur.lang;

import java.util.Objects;

public final class EqualsUtil {

    private EqualsUtil() {
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean notEquals(Object a, Object b) {
        return !equals(a, b);
    }

    /** True when the numbers differ by at most epsilon. */
    public static boolean equals(double a, double b, double epsilon) {
        return Double.compare(a, b) == 0 || Math.abs(a - b) <= epsilon;
    }

    /** True when the value equals at least one of the candidates. */
    public static boolean equalsOneOf(Object value, Object... candidates) {
        for (Object each : candidates) {
            if (equals(value, each)) {
                return true;
            }
        }
        return false;
    }

    /** True when the value equals none of the candidates. */
    public static boolean notEqualsOneOf(Object value, Object... candidates) {
        return !equalsOneOf(value, candidates);
    }
}
