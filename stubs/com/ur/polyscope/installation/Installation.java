// Stand-in for the host program's part: an installation, the robot's setup that is saved to and
// loaded from a file. Here it holds its components (such as the safety setup), one per class.
package com.ur.polyscope.installation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Installation {

    private final Map<Class<?>, Object> components = new LinkedHashMap<>();

    public <T> T getComponent(Class<T> type) {
        return type.cast(components.get(type));
    }

    /** Stores the component under its class, replacing one of the same class. */
    public void setComponent(Object component) {
        components.put(component.getClass(), component);
    }

    /** All components, in the order they were first set. */
    public Collection<Object> getComponents() {
        return new ArrayList<>(components.values());
    }
}
