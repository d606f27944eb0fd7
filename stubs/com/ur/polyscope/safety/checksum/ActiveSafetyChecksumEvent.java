/*
 * Stand-in for the host program's part: the event that the active safety checksum (the checksum
 * of the safety setup that the controller runs) has changed. The new value is asked of the
 * ChecksumService.
 */
package com.ur.polyscope.safety.checksum;

public class ActiveSafetyChecksumEvent {
}
