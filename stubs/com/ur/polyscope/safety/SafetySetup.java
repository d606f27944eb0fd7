// Stand-in for the host program's part: the safety setup, holding one component per safety setup
// contribution (created as the contribution's default, keyed by its component type, in
// contribution order). Component property changes, and changes fired with fireEvent, are passed
// on to the setup's listeners. The setup defines a reduced mode when any component does.
// copyTo/readFrom write and read the installation options through the contributions that the
// setup's checksum version supports; writeAsString gives the text sent to the controller.
// isReducedModeEnabled tells whether the robot runs in reduced mode now: no robot is connected
// here, so it runs in normal mode.
package com.ur.polyscope.safety;

import com.ur.bean.PropertyChangeSite;
import com.ur.polyscope.installation.InstallationComponent;
import com.ur.polyscope.persistence.Options;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.polyscope.safety.checksum.VersionComponent;
import com.ur.polyscope.safety.version.SafetyControlBoardVersionSite;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings({"rawtypes", "unchecked"})
public class SafetySetup implements InstallationComponent {

    private static final String CHECKSUM_SECTION = "Safety Checksum";
    private static final String VERSION_KEY = "version";

    private final SafetyControlBoardVersionSite versionSite;
    private final List<SafetySetupContribution> contributions;
    private final Map<Class<?>, Object> components = new LinkedHashMap<>();
    private final List<PropertyChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final PropertyChangeListener componentListener = this::fireEvent;

    public SafetySetup(SafetyControlBoardVersionSite versionSite, Set<SafetySetupContribution> contributions) {
        this.versionSite = versionSite;
        this.contributions = new ArrayList<>(contributions);
        for (SafetySetupContribution contribution : this.contributions) {
            replaceComponent(contribution.getComponentType(), contribution.createDefaultComponent());
        }
    }

    public <T extends SafetySetupComponent> T getComponent(Class<T> type) {
        return (T) components.get(type);
    }

    /**
     * Puts a component in place of the one of its type. Without a type or a component (a section
     * that the controller's setup does not carry) the setup keeps what it has.
     */
    public <T extends SafetySetupComponent> void setComponent(Class<T> type, T component) {
        if (type != null && component != null) {
            replaceComponent(type, component);
        }
    }

    /** True while the robot runs in reduced mode; never here, as no robot is connected. */
    public static boolean isReducedModeEnabled() {
        return false;
    }

    /** True when any component defines a reduced mode. */
    public boolean isReducedModeDefined() {
        for (Object component : components.values()) {
            if (component instanceof SafetySetupComponent && ((SafetySetupComponent) component).isReducedModeDefined()) {
                return true;
            }
        }
        return false;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.add(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        listeners.remove(listener);
    }

    /** Writes every supported contribution's component into the options. */
    public void copyTo(Options options) {
        ChecksumVersion version = getChecksumVersion();
        for (SafetySetupContribution contribution : contributions) {
            if (contribution.isSupported(version)) {
                contribution.copyToOptions(version, options, getComponent(contribution.getComponentType()));
            }
        }
    }

    /**
     * Replaces every component that the stored checksum version supports with the one read from
     * the options; the others stay as they are.
     */
    public void readFrom(Options options) {
        ChecksumVersion version = ChecksumVersion.fromString(options.getSection(CHECKSUM_SECTION).getString(VERSION_KEY, "1.0"));
        for (SafetySetupContribution contribution : contributions) {
            if (contribution.isSupported(version)) {
                replaceComponent(contribution.getComponentType(), contribution.readFromOptions(version, options));
            }
        }
    }

    /** The controller's text form of the setup. */
    public String writeAsString() {
        ChecksumVersion version = getChecksumVersion();
        Options options = new Options();
        for (SafetySetupContribution contribution : contributions) {
            if (contribution.isSupported(version)) {
                contribution.copyControllerRepresentationTo(version, options, getComponent(contribution.getComponentType()));
            }
        }
        return options.toString();
    }

    private ChecksumVersion getChecksumVersion() {
        VersionComponent versionComponent = getComponent(VersionComponent.class);
        return versionComponent != null ? versionComponent.getChecksumVersion() : versionSite.getSafetyFeatureSupport().latestChecksum();
    }

    private void replaceComponent(Class<?> type, Object component) {
        Object old = components.put(type, component);
        if (old instanceof PropertyChangeSite) {
            ((PropertyChangeSite) old).removePropertyChangeListener(componentListener);
        }
        if (component instanceof PropertyChangeSite) {
            ((PropertyChangeSite) component).addPropertyChangeListener(componentListener);
        }
        if (old != component) {
            fireEvent(new PropertyChangeEvent(this, type == null ? null : type.getName(), old, component));
        }
    }

    /** Passes a change of the setup's content on to the setup's listeners. */
    public void fireEvent(PropertyChangeEvent event) {
        for (PropertyChangeListener listener : listeners) {
            listener.propertyChange(event);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return components.equals(((SafetySetup) obj).components);
    }

    @Override
    public int hashCode() {
        return components.hashCode();
    }
}
