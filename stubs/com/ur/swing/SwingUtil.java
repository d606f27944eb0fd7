/*
 * Stand-in for the host program's part: runs work on the Swing thread.
 */
package com.ur.swing;

import javax.swing.SwingUtilities;

public final class SwingUtil {

    private SwingUtil() {
    }

    /** Runs the job later on the Swing thread. */
    public static void invokeLater(Runnable job) {
        SwingUtilities.invokeLater(job);
    }
}
