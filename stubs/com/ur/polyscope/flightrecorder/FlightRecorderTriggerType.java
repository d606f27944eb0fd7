/*
 * Stand-in for the host program's part: why a flight report (the record the program keeps of what
 * led up to a failure) is enriched.
 */
package com.ur.polyscope.flightrecorder;

public enum FlightRecorderTriggerType {
    CONTROLLER_REPORTED_ERROR
}
