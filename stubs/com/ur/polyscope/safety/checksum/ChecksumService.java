/*
 * Stand-in for the host program's part: the service that knows the active safety checksum, the
 * checksum of the safety setup that the controller runs (SafetyChecksum.NULL when there is none).
 * The module implements it.
 */
package com.ur.polyscope.safety.checksum;

public interface ChecksumService {

    SafetyChecksum getActiveSafetyChecksum();
}
