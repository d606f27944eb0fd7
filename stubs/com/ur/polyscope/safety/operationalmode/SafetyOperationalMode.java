/*
 * Stand-in for the host program's part: the operational mode that the safety system is in:
 * AUTOMATIC (running programs), MANUAL (programming), or NONE when no operational mode is in
 * force. The qualifier names the stream on which the controller link publishes the mode it
 * reports.
 */
package com.ur.polyscope.safety.operationalmode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public enum SafetyOperationalMode {
    NONE,
    MANUAL,
    AUTOMATIC;

    /** Marks the Broadcaster of the modes the controller reports. */
    @javax.inject.Qualifier
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    public @interface Qualifier {
    }
}
