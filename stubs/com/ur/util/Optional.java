/*
 * Stand-in for the host program's part: a value that may be absent.
 */
package com.ur.util;

import java.util.NoSuchElementException;

public final class Optional<T> {

    private static final Optional<?> EMPTY = new Optional<>(null);

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    /** The value, or absent when it is null. */
    public static <T> Optional<T> fromNullable(T value) {
        return value == null ? Optional.<T>absent() : new Optional<>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> absent() {
        return (Optional<T>) EMPTY;
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    @Override
    public String toString() {
        return value == null ? "Optional.absent()" : "Optional.of(" + value + ")";
    }
}
