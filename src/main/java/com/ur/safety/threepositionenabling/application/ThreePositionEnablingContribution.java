/*
 * Converts the three-position enabling configuration to and from a named options section, storing
 * each flag as an integer where 0 means false and any nonzero value means true. Reading starts
 * from a default configuration and fills in both flags, falling back to fixed defaults when a key
 * is absent. Writing stores both flags back into the same section, and the persisted options and
 * the controller representation get identical content. The component is supported only for
 * checksum version 5.3 and later.
 */
package com.ur.safety.threepositionenabling.application;

import com.ur.polyscope.persistence.Options;
import com.ur.polyscope.persistence.OptionsSection;
import com.ur.polyscope.safety.SafetySetupContribution;
import com.ur.polyscope.safety.checksum.ChecksumVersion;

import org.apache.commons.lang3.BooleanUtils;

public class ThreePositionEnablingContribution implements SafetySetupContribution<ThreePositionEnablingConfiguration> {

    static final String THREE_POSITION_ENABLING_SECTION_NAME = "ThreePositionEnabling";
    static final String USE_TP_3PE = "useTP3PE";
    static final String USE_TP_3PE_OBFUSCATE = "safety001";
    static final String ALLOW_MANUAL_HIGH_SPEED = "allowManualHighSpeed";

    public Class<ThreePositionEnablingConfiguration> getComponentType() {
        return ThreePositionEnablingConfiguration.class;
    }

    @Override
    public ThreePositionEnablingConfiguration createDefaultComponent() {
        return new ThreePositionEnablingConfiguration();
    }

    @Override
    public ThreePositionEnablingConfiguration readFromOptions(ChecksumVersion version, Options options) {
        ThreePositionEnablingConfiguration component = createDefaultComponent();

        OptionsSection section = options.getSection(THREE_POSITION_ENABLING_SECTION_NAME);

        // The useTP3PE flag may be stored under either of two keys; when the alternate key is set
        // it is read instead of useTP3PE.
        String useTP3PEKey = section.isSet(USE_TP_3PE_OBFUSCATE) ? USE_TP_3PE_OBFUSCATE : USE_TP_3PE;
        // An absent key yields 0, so the flag defaults to off; any nonzero stored value, such as
        // 2, reads as on.
        Integer useTP3PEValue = section.getInteger(useTP3PEKey, BooleanUtils.toInteger(false));

        component.setUseTp3pe(BooleanUtils.toBoolean(useTP3PEValue));
        // Always a default value from this function, hence the implementation doesn't check for existence of values.
        Integer allowManualHighSpeedValue = section.getInteger(ALLOW_MANUAL_HIGH_SPEED,
                BooleanUtils.toInteger(true));
        // Unlike useTP3PE, an absent allowManualHighSpeed key defaults to 1, so manual high speed
        // is allowed by default.
        component.setAllowManualHighSpeed(BooleanUtils.toBoolean(allowManualHighSpeedValue));

        return component;
    }

    @Override
    public void copyToOptions(ChecksumVersion checksumVersion, Options options, ThreePositionEnablingConfiguration component) {
        // The checksum version is not consulted, so every version receives the same two keys.
        copyToOptions(options, component);
    }

    @Override
    public void copyControllerRepresentationTo(ChecksumVersion checksumVersion, Options options, ThreePositionEnablingConfiguration component) {
        // The controller receives exactly the same keys and values as the persisted options.
        copyToOptions(options, component);
    }

    public boolean isSupported(ChecksumVersion version) {
        // True for 5.3 and any later checksum version.
        return version.atLeast(ChecksumVersion.VERSION_5_3);
    }

    private void copyToOptions(Options options, ThreePositionEnablingConfiguration component) {
        OptionsSection section = options.getSection(THREE_POSITION_ENABLING_SECTION_NAME);
        // Booleans are written as 1 or 0, and this flag is always stored under useTP3PE, never
        // under the alternate key.
        section.setInteger(USE_TP_3PE, BooleanUtils.toInteger(component.isUseTp3pe()));
        section.setInteger(ALLOW_MANUAL_HIGH_SPEED, BooleanUtils.toInteger(component.isAllowManualHighSpeed()));
    }
}
