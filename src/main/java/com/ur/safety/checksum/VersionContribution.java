/*
 * Supplies the version component of a safety setup. It builds a default from the control board's
 * safety feature support, reads it from and writes it to the "Safety Checksum" and "SafetySetup"
 * option sections, and resets the version when a setup is converted to G5. It adds nothing to the
 * controller representation or to the affected G3 items, and isSupported returns true for any
 * version.
 */
package com.ur.safety.checksum;

import com.ur.polyscope.persistence.Options;
import com.ur.polyscope.persistence.PrimitiveDictionary;
import com.ur.polyscope.safety.SafetySetupContribution;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.polyscope.safety.checksum.SafetyFeatureSupport;
import com.ur.polyscope.safety.checksum.VersionComponent;
import com.ur.polyscope.safety.version.SafetyControlBoardVersionSite;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.Settings;
import com.ur.safety.installation.SafetySetupConverter;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class VersionContribution implements SafetySetupContribution<VersionComponent>, SafetySetupConverter<VersionComponent> {
    public static final String SAFETY_CRC_VERSION_KEY = "version";
    public static final String SAFETY_CRC_KEY = "crc";
    public static final String SAFETY_CHECKSUM_SECTION = "Safety Checksum";

    private SafetyControlBoardVersionSite versionSite;

    @Inject
    public VersionContribution(SafetyControlBoardVersionSite versionSite) {

        this.versionSite = versionSite;
    }

    @Override
    public Class<VersionComponent> getComponentType() {
        return VersionComponent.class;
    }

    @Override
    public VersionComponent createDefaultComponent() {

        // The default version is the latest checksum the board supports; it counts as specified
        // unless the support is UNKNOWN.
        ChecksumVersion checksumVersion = versionSite.getSafetyFeatureSupport().latestChecksum();
        boolean checksumVersionSpecified = versionSite.getSafetyFeatureSupport() !=SafetyFeatureSupport.UNKNOWN;
        return new VersionComponent(checksumVersion, checksumVersionSpecified);
    }

    @Override
    public VersionComponent readFromOptions(final ChecksumVersion version, final Options options) {
        final PrimitiveDictionary safetyChecksumProperties = options.getSection(SAFETY_CHECKSUM_SECTION);
        // Starts from a fresh default, then overrides its version with the caller's version, so
        // the board-derived version survives only in the specified flag.
        final VersionComponent versionComponent = createDefaultComponent();
        versionComponent.setChecksumVersion(version);
        // A missing crc key gives an empty CRC value; the verified state is read from the options
        // by VersionComponent itself.
        versionComponent.setCRCValue(safetyChecksumProperties.getString(SAFETY_CRC_KEY, ""));
        versionComponent.setVerified(options);
        return versionComponent;
    }

    @Override
    public void copyToOptions(final ChecksumVersion checksumVersion, final Options options, final VersionComponent safetyComponent) {
        // Stores verified under "SafetySetup" and the component's own version, not the
        // checksumVersion argument, under the "version" key.
        options.getSection("SafetySetup").setBoolean("verified", safetyComponent.isVerified());
        options.getSection(SAFETY_CHECKSUM_SECTION).setString(SAFETY_CRC_VERSION_KEY, safetyComponent.getChecksumVersion().toString());
    }

    @Override
    public void copyControllerRepresentationTo(final ChecksumVersion checksumVersion, final Options options, final VersionComponent safetyComponent) {
        // nothing to do here
    }

    @Override
    public void convertToG5(VersionComponent versionComponent) {
        // Conversion moves the component to the latest checksum version and marks it as not
        // verified.
        versionComponent.setChecksumVersion(Settings.getLatestChecksumVersion());
        versionComponent.setVerified(false);
    }

    @Override
    public List<String> getAffectedG3SafetyItems(VersionComponent versionComponent, SafetyTextResource textResource) {
        return Collections.emptyList();
    }

    public boolean isSupported(ChecksumVersion version) {
        return true;
    }
}
