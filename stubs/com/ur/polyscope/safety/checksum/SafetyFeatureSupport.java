// Stand-in for the host program's part: what the safety control board supports, told by the
// newest checksum version it accepts. With no robot attached the board is treated as current.
package com.ur.polyscope.safety.checksum;

public enum SafetyFeatureSupport {
    CURRENT(VersionComponent.LATEST_VERSION),
    UNKNOWN(VersionComponent.LATEST_VERSION);

    private final ChecksumVersion latestChecksum;

    SafetyFeatureSupport(ChecksumVersion latestChecksum) {
        this.latestChecksum = latestChecksum;
    }

    public ChecksumVersion latestChecksum() {
        return latestChecksum;
    }
}
