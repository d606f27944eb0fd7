/*
 * Stand-in for the host program's part: a test that holds when all of its tests hold (checked in
 * order, stopping at the first that fails).
 */
package com.ur.util;

public class Conjunction<T> implements Predicate<T> {

    private final Predicate<T>[] predicates;

    public Conjunction(Predicate<T>[] predicates) {
        this.predicates = predicates.clone();
    }

    @Override
    public boolean test(T value) {
        for (Predicate<T> each : predicates) {
            if (!each.test(value)) {
                return false;
            }
        }
        return true;
    }
}
