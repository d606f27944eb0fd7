/*
 * Stand-in for the host program's part: a small stream of values. Subscribers get each value on
 * the thread that publishes it, in subscription order; the stream also remembers its last value.
 * Values come in through a Broadcaster (or through map, distinctUntilChanged, executeOnUIThread
 * or executeOnIOThread from another Recipe). The program's IO thread is one daemon thread that
 * runs such deliveries one after another, in the order the values came.
 */
package com.ur.lang.react;

import com.ur.util.event.Subscription;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Provider;
import javax.swing.SwingUtilities;

public class Recipe<T> {

    private static final ExecutorService IO_THREAD = Executors.newSingleThreadExecutor(job -> {
        Thread thread = new Thread(job, "IO thread");
        thread.setDaemon(true);
        return thread;
    });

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

    /** A Recipe of this one's values, leaving out each value equal to the one before it. */
    public Recipe<T> distinctUntilChanged() {
        final Recipe<T> distinct = new Recipe<>();
        subscribe(new Consumer<T>() {
            private boolean any;
            private T previous;

            @Override
            public void accept(T value) {
                synchronized (this) {
                    if (any && Objects.equals(previous, value)) {
                        return;
                    }
                    any = true;
                    previous = value;
                }
                distinct.publish(value);
            }
        });
        return distinct;
    }

    /** A Recipe of this one's values that gives them to its subscribers on the Swing thread. */
    public Recipe<T> executeOnUIThread() {
        final Recipe<T> onUIThread = new Recipe<>();
        subscribe(new Consumer<T>() {
            @Override
            public void accept(T value) {
                if (SwingUtilities.isEventDispatchThread()) {
                    onUIThread.publish(value);
                } else {
                    SwingUtilities.invokeLater(() -> onUIThread.publish(value));
                }
            }
        });
        return onUIThread;
    }

    /** A Recipe of this one's values that gives them to its subscribers on the program's IO thread. */
    public Recipe<T> executeOnIOThread() {
        final Recipe<T> onIOThread = new Recipe<>();
        subscribe(new Consumer<T>() {
            @Override
            public void accept(T value) {
                IO_THREAD.execute(() -> onIOThread.publish(value));
            }
        });
        return onIOThread;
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
