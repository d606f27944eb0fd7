// Stand-in for the host program's part: the versions of the safety checksum (and of the safety
// setup layout), in ascending order. toString() is the persisted form ("1.0", "5.9"); fromString
// gives NULL for text it does not know.
package com.ur.polyscope.safety.checksum;

public enum ChecksumVersion {
    NULL("0.0"),
    VERSION_1_0("1.0"),
    VERSION_3_1("3.1"),
    VERSION_3_2("3.2"),
    VERSION_5_0("5.0"),
    VERSION_5_1("5.1"),
    VERSION_5_2("5.2"),
    VERSION_5_3("5.3"),
    VERSION_5_4("5.4"),
    VERSION_5_5("5.5"),
    VERSION_5_6("5.6"),
    VERSION_5_7("5.7"),
    VERSION_5_8("5.8"),
    VERSION_5_9("5.9");

    private final String text;

    ChecksumVersion(String text) {
        this.text = text;
    }

    public static ChecksumVersion fromString(String text) {
        if (text != null) {
            for (ChecksumVersion version : values()) {
                if (version.text.equals(text.trim())) {
                    return version;
                }
            }
        }
        return NULL;
    }

    public boolean before(ChecksumVersion other) {
        return compareTo(other) < 0;
    }

    public boolean atLeast(ChecksumVersion other) {
        return compareTo(other) >= 0;
    }

    @Override
    public String toString() {
        return text;
    }
}
