/*
 * Stand-in for the host program's part: turns one value of a Recipe into another (see Recipe.map).
 */
package com.ur.lang.react;

public interface Function<T, R> {

    R call(T value);
}
