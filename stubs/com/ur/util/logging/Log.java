/*
 * Stand-in for the host program's part: the program's log, written to standard error. Debug and
 * trace lines are written only in development mode.
 */
package com.ur.util.logging;

import com.ur.view.Settings;

public final class Log {

    private Log() {
    }

    public static void trace(String message) {
        if (Settings.isRunningInDevelopmentMode()) {
            write("TRACE", message);
        }
    }

    public static void debug(String message) {
        if (Settings.isRunningInDevelopmentMode()) {
            write("DEBUG", message);
        }
    }

    public static void warning(String message) {
        write("WARNING", message);
    }

    public static void warning(String message, Throwable cause) {
        write("WARNING", message + ": " + cause);
    }

    public static void error(String message) {
        write("ERROR", message);
    }

    private static void write(String level, String message) {
        System.err.println("[" + level + "] " + message);
    }
}
