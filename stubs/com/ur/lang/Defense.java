/*
 * Stand-in for the host program's part: argument checks that refuse a bad argument with an
 * IllegalArgumentException carrying the caller's message.
 */
package com.ur.lang;

public final class Defense {

    private Defense() {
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
}
