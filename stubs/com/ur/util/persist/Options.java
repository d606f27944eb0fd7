// Stand-in for the host program's part: the older options type, the same named sections and text
// form as com.ur.polyscope.persistence.Options, handing out the older section type.
package com.ur.util.persist;

public class Options extends com.ur.polyscope.persistence.Options {

    @Override
    public OptionsSection getSection(String name) {
        return (OptionsSection) super.getSection(name);
    }

    @Override
    protected OptionsSection createSection(String name) {
        return new OptionsSection(name);
    }
}
