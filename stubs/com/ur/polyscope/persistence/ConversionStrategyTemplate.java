// Stand-in for the host program's part: base class of a strategy that turns one installation
// component type into persisted values and back. The installation site finds a component's
// strategy by getType() and names the component in the file by its alias.
package com.ur.polyscope.persistence;

import java.util.Map;

public abstract class ConversionStrategyTemplate<T> {

    private final Class<T> type;

    protected ConversionStrategyTemplate(Class<T> type) {
        this.type = type;
    }

    public Class<T> getType() {
        return type;
    }

    public abstract void marshal(T component, PersistWriter writer);

    public abstract T unmarshal(PersistReader reader);

    /** Names under which the component type is written (forMarshalling) or accepted when read. */
    public abstract Map<String, Class<? extends T>> getClassAliases(boolean forMarshalling);
}
