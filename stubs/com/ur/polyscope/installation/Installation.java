// Stand-in for the host program's part: an installation, the robot's setup that is saved to and
// loaded from a file. Here it holds its components (such as the safety setup), one per class.
// Every installation starts with the host's own components: its features (FeatureSettings: Base
// and Tool), its TCPs (TCPSettings: the default TCP), its Home position (SafeHomeSettings, not
// set), its injection moulding machine interface (Immi, none) and the robot's I/O pins (IOService,
// the one set of pins the program has). They are not written to the file. Then it gets one
// component from each InstallationComponentProvider. It also keeps metadata, one per class: its
// file (PersistanceMetaData), at first the default installation file.
// generatePreambleScript writes what the controller must be told of the installation before a
// program runs: its first (default) TCP and the input action of each configurable and tool input.
package com.ur.polyscope.installation;

import com.ur.polyscope.geomfeature.FeatureSettings;
import com.ur.polyscope.immi.Immi;
import com.ur.polyscope.internaltcp.domain.TCPSettings;
import com.ur.polyscope.pin.InputActionPin;
import com.ur.polyscope.pin.service.IOService;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.viewfacade.pin.Pin;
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
    public Installation(Set<InstallationComponentProvider> componentProviders, IOService ioService) {
        setComponent(new FeatureSettings());
        setComponent(new TCPSettings());
        setComponent(new SafeHomeSettings());
        setComponent(new Immi());
        setComponent(ioService);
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

    public void generatePreambleScript(ScriptWriter writer) {
        double[] tcp = getComponent(TCPSettings.class).getAllTCPs().get(0).getOffsetPose().asArray();
        writer.appendLine("set_tcp(p[" + tcp[0] + ", " + tcp[1] + ", " + tcp[2] + ", " + tcp[3] + ", " + tcp[4] + ", " + tcp[5] + "])");
        IOService ioService = getComponent(IOService.class);
        for (Pin<?>[] pins : new Pin<?>[][] {ioService.getConfigurableDigitalInputPins(), ioService.getToolDigitalInputPins()}) {
            for (Pin<?> each : pins) {
                writer.appendLine(((InputActionPin) each).generateInputActionScriptCode());
            }
        }
    }
}
