/*
 * Stand-in for the host program's part: array helpers.
 */
package com.ur.util;

import java.util.Objects;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** Whether the array holds an element equal to the value. */
    public static <T> boolean contains(T value, T[] array) {
        for (T each : array) {
            if (Objects.equals(each, value)) {
                return true;
            }
        }
        return false;
    }
}
