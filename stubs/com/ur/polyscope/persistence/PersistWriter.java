// Stand-in for the host program's part: what a conversion strategy writes a component into when
// the installation is saved. Here it collects the Options values, which the installation site
// then writes to the file.
package com.ur.polyscope.persistence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PersistWriter {

    private final List<Options> values = new ArrayList<>();

    public void addValue(Options options) {
        values.add(options);
    }

    public List<Options> getValues() {
        return Collections.unmodifiableList(values);
    }
}
