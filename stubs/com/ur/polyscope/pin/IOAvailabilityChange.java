/*
 * Stand-in for the host program's part: hears, on the event bus, that the availability of the
 * robot's I/O may have changed (for instance because another safety setup became active), so that
 * a view of the I/O can look again at which pins are free.
 */
package com.ur.polyscope.pin;

public interface IOAvailabilityChange {

    void requestUpdateIOAvailability();
}
