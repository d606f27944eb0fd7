package com.ur.safety.version;

import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.util.logging.Log;

import java.io.DataInput;
import java.io.IOException;

/**
 * Checks the version header at the start of a safety setup from the controller: the major and the
 * minor number of the setup's checksum version, one unsigned byte each (as in the two-byte version
 * marks between the later sections). The rest of the setup is laid out for that version, so it is
 * read only when the version is the one the installation's setup expects.
 */
public class SafetyVersionValidator {

    /**
     * Reads the two header bytes, also when the version does not match.
     */
    public boolean isValidSafetyVersion(DataInput stream, ChecksumVersion expectedVersion) throws IOException {
        int major = stream.readUnsignedByte();
        int minor = stream.readUnsignedByte();
        ChecksumVersion receivedVersion = ChecksumVersion.fromString(major + "." + minor);
        if (receivedVersion != expectedVersion) {
            Log.warning("SAFETY_SETUP: the controller's safety setup has version " + major + "." + minor
                    + ", expected " + expectedVersion);
            return false;
        }
        return true;
    }
}
