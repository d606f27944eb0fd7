// Stand-in for the host program's part: the extension point for a conversion strategy of one
// installation component type; the installation site saves and loads components through these.
// A ConversionStrategyTemplate subclass gets all of these methods from the template.
package com.ur.polyscope.installation;

import com.ur.polyscope.persistence.PersistReader;
import com.ur.polyscope.persistence.PersistWriter;

import java.util.Map;

public interface InstallationComponentConversionStrategy<T> {

    Class<T> getType();

    void marshal(T component, PersistWriter writer);

    T unmarshal(PersistReader reader);

    Map<String, Class<? extends T>> getClassAliases(boolean forMarshalling);
}
