// Stand-in for the host program's part: what a conversion strategy reads a component from when an
// installation is loaded. Here it hands over the Options read from the component's part of the file.
package com.ur.polyscope.persistence;

public class PersistReader {

    private final Options options;

    public PersistReader(Options options) {
        this.options = options;
    }

    public Options getOptionsValue() {
        return options;
    }
}
