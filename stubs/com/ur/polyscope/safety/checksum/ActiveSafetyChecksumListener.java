/*
 * Stand-in for the host program's part: hears, on the event bus, that the active safety checksum
 * has changed.
 */
package com.ur.polyscope.safety.checksum;

public interface ActiveSafetyChecksumListener {

    void activeSafetyChecksumChanged(ActiveSafetyChecksumEvent event);
}
