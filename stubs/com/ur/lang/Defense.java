/*
 * Stand-in for the host program's part: argument checks that refuse a bad argument with an
 * IllegalArgumentException carrying the caller's message (or a plain one).
 */
package com.ur.lang;

import java.util.Collection;

public final class Defense {

    private Defense() {
    }

    public static void notNull(Object value) {
        notNull(value, "Argument must not be null");
    }

    public static void notNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void notNullOrEmpty(String value, String message) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void isCondition(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void isLength(Collection<?> values, int length) {
        notNull(values);
        if (values.size() != length) {
            throw new IllegalArgumentException("Expected " + length + " elements, got " + values.size());
        }
    }
}
