/*
 * Stand-in for the host program's part: runs work on the Swing thread.
 */
package com.ur.swing;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public final class SwingUtil {

    private SwingUtil() {
    }

    /** Runs the job later on the Swing thread. */
    public static void invokeLater(Runnable job) {
        SwingUtilities.invokeLater(job);
    }

    /** Runs the job on the Swing thread and waits for it (at once when called on that thread). */
    public static void invokeAndWait(Runnable job) {
        if (SwingUtilities.isEventDispatchThread()) {
            job.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(job);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}
