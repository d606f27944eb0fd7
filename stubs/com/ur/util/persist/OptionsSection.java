// Stand-in for the host program's part: the older options section type, the same ordered
// key -> text section as com.ur.polyscope.persistence.OptionsSection plus setInt.
package com.ur.util.persist;

public class OptionsSection extends com.ur.polyscope.persistence.OptionsSection {

    public OptionsSection(String name) {
        super(name);
    }

    public void setInt(String key, int value) {
        setInteger(key, value);
    }
}
