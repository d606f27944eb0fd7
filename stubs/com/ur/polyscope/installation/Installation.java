// Stand-in for the host program's part: an installation, the robot's setup that is saved to and
// loaded from a file. Here it holds its components (such as the safety setup), one per class.
// Every installation starts with the host's own components: its features (FeatureSettings: Base
// and Tool), its TCPs (TCPSettings: the default TCP), its Home position (SafeHomeSettings, not
// set) and its injection moulding machine interface (Immi, none). They are not written to the
// file. Then it gets one component from each InstallationComponentProvider. It also keeps metadata,
// one per class: its file (PersistanceMetaData), at first the default installation file.
package com.ur.polyscope.installation;

import com.ur.polyscope.geomfeature.FeatureSettings;
import com.ur.polyscope.immi.Immi;
import com.ur.polyscope.internaltcp.domain.TCPSettings;
import com.ur.polyscope.viewfacade.installation.InstallationComponentProvider;
import com.ur.view.polyscope.persistence.installation.safehome.SafeHomeSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

@SuppressWarnings("rawtypes")
public class Installation {

    private final Map<Class<?>, Object> components = new LinkedHashMap<>();
    private final Map<Class<?>, Object> metaData = new LinkedHashMap<>();

    @Inject
    public Installation(Set<InstallationComponentProvider> componentProviders) {
        setComponent(new FeatureSettings());
        setComponent(new TCPSettings());
        setComponent(new SafeHomeSettings());
        setComponent(new Immi());
        for (InstallationComponentProvider provider : componentProviders) {
            Object component = provider.get();
            if (component != null) {
                setComponent(component);
            }
        }
        setMetaData(PersistanceMetaData.ofNewInstallation());
    }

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

    public <M> M getMetaData(Class<M> type) {
        return type.cast(metaData.get(type));
    }

    /** Stores the metadata under its class, replacing one of the same class. */
    public void setMetaData(Object value) {
        metaData.put(value.getClass(), value);
    }
}
