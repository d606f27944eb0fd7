/*
 * Stand-in for the host program's part: waits for a condition by polling it, or for a while.
 */
package com.ur.util;

import java.util.concurrent.TimeUnit;

public final class Waiting {

    private static final long POLL_MILLIS = 100;

    private Waiting() {
    }

    /** A condition to wait for. */
    public interface ItHappens {
        boolean itHappened();
    }

    /** Sleeps for the time given; an interrupt ends the pause early and stays set. */
    public static void pause(long time, TimeUnit unit) {
        try {
            unit.sleep(time);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Polls the condition until it holds or the timeout has passed.
     *
     * @return whether the condition held
     */
    public static boolean until(ItHappens condition, long timeout, TimeUnit unit) {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        while (!condition.itHappened()) {
            long remainingNanos = deadline - System.nanoTime();
            if (remainingNanos <= 0) {
                return false;
            }
            try {
                Thread.sleep(Math.min(POLL_MILLIS, Math.max(1, TimeUnit.NANOSECONDS.toMillis(remainingNanos))));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return condition.itHappened();
            }
        }
        return true;
    }
}
