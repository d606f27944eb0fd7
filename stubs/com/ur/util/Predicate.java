/*
 * Stand-in for the host program's part: a yes/no test of a value.
 */
package com.ur.util;

public interface Predicate<T> {

    boolean test(T value);
}
