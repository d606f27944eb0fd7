/*
 * Stand-in for the host program's part: collection helpers.
 */
package com.ur.util;

import java.util.ArrayList;
import java.util.List;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** The items that pass the test, in their order, as a new list the caller may change. */
    public static <T> List<T> filter(List<T> items, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        for (T each : items) {
            if (predicate.test(each)) {
                result.add(each);
            }
        }
        return result;
    }
}
