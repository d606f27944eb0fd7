/*
 * Stand-in for the host program's part: the identity of an installed plug-in.
 */
package com.ur.polyscope.urcaps.contributions;

public class URCapInformation {

    private final String symbolicName;
    private final String name;
    private final String vendor;
    private final String version;

    public URCapInformation(String symbolicName, String name, String vendor, String version) {
        this.symbolicName = symbolicName;
        this.name = name;
        this.vendor = vendor;
        this.version = version;
    }

    public String getSymbolicName() {
        return symbolicName;
    }

    public String getName() {
        return name;
    }

    public String getVendor() {
        return vendor;
    }

    @Override
    public String toString() {
        return name + " " + version + " (" + symbolicName + ", " + vendor + ")";
    }
}
