/*
 * Stand-in for the host program's part: a small stream of values. Subscribers get each value on
 * the thread that publishes it, in subscription order; the stream also remembers its last value.
 * Values come in through a Broadcaster (or through map from another Recipe).
 */
package com.ur.lang.react;

import com.ur.util.event.Subscription;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Provider;

public class Recipe<T> {

    private final List<Consumer<T>> consumers = new CopyOnWriteArrayList<>();
    private volatile T last;

    protected Recipe() {
    }

    /** The consumer gets every value published from now on, until the subscription is disposed. */
    public Subscription subscribe(final Consumer<T> consumer) {
        consumers.add(consumer);
        return new Subscription() {
            @Override
            public void dispose() {
                consumers.remove(consumer);
            }
        };
    }

    /** A Recipe of the function's result for every value of this one. */
    public <R> Recipe<R> map(final Function<T, R> function) {
        final Recipe<R> mapped = new Recipe<>();
        subscribe(new Consumer<T>() {
            @Override
            public void accept(T value) {
                mapped.publish(function.call(value));
            }
        });
        return mapped;
    }

    /** Gives the last value published, or null before the first. */
    public Provider<T> lastProvider() {
        return new Provider<T>() {
            @Override
            public T get() {
                return last;
            }
        };
    }

    protected void publish(T value) {
        last = value;
        for (Consumer<T> consumer : consumers) {
            consumer.accept(value);
        }
    }
}
