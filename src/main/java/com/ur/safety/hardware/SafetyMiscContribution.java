/*
 * Maps the safety misc configuration (teach pendant type and IMMI type) to and from one options
 * section, storing each as an integer id. New components take their teach pendant from the
 * teach-pendant capability provider, or NONE when no capability is present. Reading starts from
 * such a default component and overlays the stored values. Persisted options and the controller
 * representation are written the same way, under the same two keys. The section lookup also
 * accepts an older bracketed section name when the plain one is absent.
 */
package com.ur.safety.hardware;

import com.ur.polyscope.persistence.Options;
import com.ur.polyscope.persistence.OptionsSection;
import com.ur.polyscope.robot.configuration.teachpendent.TPCapable;
import com.ur.polyscope.robot.configuration.teachpendent.TPCapableProvider;
import com.ur.polyscope.safety.SafetySetupContribution;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.misc.core.SafetyMiscConfiguration;
import com.ur.view.constants.dev.TPType;
import com.ur.view.constants.immi.ImmiType;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class SafetyMiscContribution implements SafetySetupContribution<SafetyMiscConfiguration> {

    private static final String MISC_SECTION_NAME = "MiscConfiguration";

    private static final String USE_TEACH_PENDANT_STR = "teach_pendant";
    private static final String USE_EUROMAP67_STR = "euromap67";

    private final TPCapableProvider tpCapableProvider;

    @Inject
    public SafetyMiscContribution(TPCapableProvider tpCapableProvider) {
        this.tpCapableProvider = tpCapableProvider;
    }

    /**
     * Uses the default pendant of the present capability, falling back to TPType.NONE. A stored
     * value read afterwards replaces this default.
     */
    private void updateTP(SafetyMiscConfiguration safetyMiscConfiguration) {
        Optional<TPCapable> tpCapable = tpCapableProvider.getTPCapable();
        if (tpCapable.isPresent()) {
            safetyMiscConfiguration.setTeachPendant(tpCapable.get().getDefaultTeachPendent());
        } else {
            safetyMiscConfiguration.setTeachPendant(TPType.NONE);
        }
    }

    @Override
    public Class<SafetyMiscConfiguration> getComponentType() {
        return SafetyMiscConfiguration.class;
    }

    @Override
    public SafetyMiscConfiguration createDefaultComponent() {
        SafetyMiscConfiguration safetyMiscConfiguration = new SafetyMiscConfiguration();
        updateTP(safetyMiscConfiguration);
        return safetyMiscConfiguration;
    }

    @Override
    public SafetyMiscConfiguration readFromOptions(ChecksumVersion version, Options options) {
        // Starting from a default component means a missing teach pendant key keeps the provider's
        // default rather than an arbitrary value.
        SafetyMiscConfiguration component = createDefaultComponent();
        setToOptionsValues(component, options);

        return component;
    }

    @Override
    public void copyToOptions(ChecksumVersion checksumVersion, Options toOptions, SafetyMiscConfiguration fromComponent) {
        setOptionValues(fromComponent, toOptions);
    }

    @Override
    public void copyControllerRepresentationTo(ChecksumVersion checksumVersion, Options toOptions, SafetyMiscConfiguration fromComponent) {
        // The controller gets exactly the same section and keys as the persisted options, whatever
        // the checksum version.
        setOptionValues(fromComponent, toOptions);
    }

    private void setToOptionsValues(SafetyMiscConfiguration component, Options toOptions) {
        OptionsSection options = getMiscOptionsSection(toOptions);

        // A missing teach pendant key falls back to the component's current id, which
        // readFromOptions has already set from the provider. A missing euromap67 key falls back to
        // the configuration's static IMMI default instead. Both ids go back through byId to get
        // the enum values.
        component.setTeachPendant(TPType.byId(options.getInteger(USE_TEACH_PENDANT_STR, component.getTeachPendant().getId())));
        component.setImmiType(ImmiType.byId(options.getInteger(USE_EUROMAP67_STR, SafetyMiscConfiguration.IMMI_TYPE_DEFAULT.getId())));
    }

    private void setOptionValues(SafetyMiscConfiguration component, Options fromOptions) {
        OptionsSection options = getMiscOptionsSection(fromOptions);

        options.setInteger(USE_TEACH_PENDANT_STR, component.getTeachPendant().getId());
        options.setInteger(USE_EUROMAP67_STR, component.getImmiType().getId());
    }

    /**
     * The bracketed name is used only when the plain section is missing and "[MiscConfiguration]"
     * exists. If both exist, the plain section wins. If only the bracketed one exists, reading and
     * writing both go to it.
     */
    private OptionsSection getMiscOptionsSection(Options options) {
        if(!options.hasSection(MISC_SECTION_NAME)){
            String oldSectionName = "[" + MISC_SECTION_NAME + "]";
            if(options.hasSection(oldSectionName)){
                return options.getSection(oldSectionName);
            }
        }
        return options.getSection(MISC_SECTION_NAME);
    }


    @Override
    public boolean isSupported(ChecksumVersion checksumVersion) {
        // We are always supported!
        return true;
    }
}
