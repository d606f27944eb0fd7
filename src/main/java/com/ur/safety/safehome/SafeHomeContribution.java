/*
 * Maps SafeHomeConfiguration to and from the "SafeHome" options section for checksum versions 5.2
 * and later. Reading takes the enabled flag from versions 5.6 and later and the position with a
 * default fallback. For older versions it derives the flag from whether the position was ever set.
 * Writing to options and to the controller representation share one routine, so both produce the
 * same keys.
 */
package com.ur.safety.safehome;

import com.ur.polyscope.persistence.Options;
import com.ur.polyscope.persistence.OptionsSection;
import com.ur.polyscope.safety.SafetySetupContribution;
import com.ur.polyscope.safety.checksum.ChecksumVersion;

import java.util.Arrays;

public class SafeHomeContribution implements
    SafetySetupContribution<SafeHomeConfiguration> {
    
    private static final String SAFE_HOME_SECTION_NAME = "SafeHome";
    static final String SAFE_HOME_POSITION = "safeHomePosition";
    static final String SAFE_HOME_ENABLED = "safeHomeEnabled";

    public Class<SafeHomeConfiguration> getComponentType() {
        return SafeHomeConfiguration.class;
    }

    @Override
    public SafeHomeConfiguration createDefaultComponent() {
        return new SafeHomeConfiguration();
    }
    
    @Override
    public SafeHomeConfiguration readFromOptions(final ChecksumVersion pVersion,
            final Options pSource) {
        SafeHomeConfiguration safeHomeConfiguration = createDefaultComponent();
        OptionsSection safeHomeSection = pSource.getSection(SAFE_HOME_SECTION_NAME);
        if (pVersion.atLeast(ChecksumVersion.VERSION_5_6)) {
            // before 5_6, there wasn't a "safeHomeEnabled" flag
            safeHomeConfiguration.setSafeHomeEnabled(safeHomeSection.getInteger(SAFE_HOME_ENABLED, 0).equals(1));
        }
        safeHomeConfiguration.setSafeHomePosition(
            safeHomeSection.getFloatArray(SAFE_HOME_POSITION, SafeHomeConfiguration.DEFAULT_POSITION));
        // For versions before 5.6 the flag is inferred. A stored position of {0, -1.57, ...}
        // differs from the six -1 defaults and enables SafeHome, while a missing or all -1
        // position leaves it disabled. Arrays.equals compares the floats exactly.
        if (!pVersion.atLeast(ChecksumVersion.VERSION_5_6) &&
            !Arrays.equals(safeHomeConfiguration.getSafeHomePosition(), SafeHomeConfiguration.DEFAULT_POSITION)) {
            safeHomeConfiguration.setSafeHomeEnabled(true);
        }
        return safeHomeConfiguration;
    }

    @Override
    public void copyToOptions(final ChecksumVersion pVersion,
            final Options pDestination, final SafeHomeConfiguration pComponent) {
        // Options and controller output are written by the same method, so they cannot diverge.
        copyTo(pDestination, pVersion, pComponent);
    }
    
    @Override
    public void copyControllerRepresentationTo(final ChecksumVersion pVersion,
            final Options pDestination, final SafeHomeConfiguration pComponent) {
        copyTo(pDestination, pVersion, pComponent);
    }

    private void copyTo(final Options pDestination,
                        final ChecksumVersion pVersion,
                        final SafeHomeConfiguration pComponent) {
        OptionsSection safeHomeSection = pDestination.getSection(SAFE_HOME_SECTION_NAME);
        // The flag is only written for versions that can read it back, so older outputs hold just
        // the position.
        if (pVersion.atLeast(ChecksumVersion.VERSION_5_6)) {
            // before 5_6, there wasn't a "safeHomeEnabled" flag
            safeHomeSection.setInteger(SAFE_HOME_ENABLED, pComponent.isEnabled() ? 1 : 0);
        }
        safeHomeSection.setFloatArray(SAFE_HOME_POSITION, pComponent.getSafeHomePosition());
    }

    public boolean isSupported(final ChecksumVersion pVersion) {
        // Matches the parser, which builds nothing before 5.2.
        return pVersion.atLeast(ChecksumVersion.VERSION_5_2);
    }
}
