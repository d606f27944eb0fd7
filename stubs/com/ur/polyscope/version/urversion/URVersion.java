/*
 * Stand-in for the host program's part: a version number major.minor.patch; its text form is
 * "major.minor.patch", for example 5.3.12.
 */
package com.ur.polyscope.version.urversion;

public final class URVersion {

    private final int major;
    private final int minor;
    private final int patch;

    public URVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch;
    }
}
