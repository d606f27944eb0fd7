/*
 * Stand-in for the host program's part: the program's log, written to standard error. Debug and
 * trace lines are written only in development mode.
 */
package com.ur.util.logging;

import com.ur.view.Settings;

public final class Log {

    public enum Level {
        TRACE, DEBUG, INFO, WARNING, ERROR
    }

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

    public static void info(String message) {
        write("INFO", message);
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

    public static void error(String message, Throwable cause) {
        write("ERROR", message + ": " + cause);
    }

    /** Trace and debug lines are written only in development mode. */
    public static boolean canLog(Level level) {
        return level.compareTo(Level.INFO) >= 0 || Settings.isRunningInDevelopmentMode();
    }

    private static void write(String level, String message) {
        System.err.println("[" + level + "] " + message);
    }
}
