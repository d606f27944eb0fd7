/*
 * Stand-in for the host program's part: one masterboard update from the controller, holding the
 * parts the module reads (when it came, and the master safety state).
 */
package com.ur.monitor.model;

import com.ur.view.constants.dev.SafetyMode;

public class Masterboard {

    private final long timestamp;
    private final SafetyMode masterSafetyState;

    public Masterboard(long timestamp, SafetyMode masterSafetyState) {
        this.timestamp = timestamp;
        this.masterSafetyState = masterSafetyState;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public SafetyMode getMasterSafetyState() {
        return masterSafetyState;
    }
}
