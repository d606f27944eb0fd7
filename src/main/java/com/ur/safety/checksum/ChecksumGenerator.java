/*
 * Picks the SafetyChecksum implementation that represents a safety setup. A null setup yields
 * SafetyChecksum.NULL. Otherwise the setup's checksum version chooses between the legacy classes
 * (before 5.6) and the current ones. Within each family, a setup whose generated checksum equals
 * one of the generator's four presets gets the preset variant. The generator is looked up again
 * from the settings service on each helper call, so every decision uses whatever generator is
 * registered for that version at that moment.
 */
package com.ur.safety.checksum;

import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.polyscope.safety.checksum.SafetyChecksum;
import com.ur.polyscope.safety.checksum.VersionComponent;
import com.ur.safety.SafetySettingsLookupService;

import javax.inject.Inject;
import javax.inject.Provider;

/** Creates the SafetyChecksum for a safety setup.
 */
public class ChecksumGenerator {

    private final Provider<SafetySettingsLookupService> safetySettingsLookupServiceProvider;

    @Inject
    public ChecksumGenerator(Provider<SafetySettingsLookupService> safetySettingsLookupServiceProvider) {
        this.safetySettingsLookupServiceProvider = safetySettingsLookupServiceProvider;
    }

    public String generateCheckSumHTML(SafetySetup safety) {
        return generateSafetyChecksum(safety).toHTML();
    }

    public SafetyChecksum generateCheckSum(SafetySetup safety) {
        return generateSafetyChecksum(safety);
    }

    private SafetyChecksum generateSafetyChecksum(SafetySetup safetySetup) {
        // No setup means no checksum, and callers get the shared NULL object instead of null.
        if (safetySetup == null) {
            return SafetyChecksum.NULL;
        }
        if (isLegacySafetyChecksum(safetySetup)) {
            return createLegacySafetyChecksum(safetySetup);
        } else {
            return createSafetyCheckSum(safetySetup);
        }
    }

    private boolean isLegacySafetyChecksum(SafetySetup safetySetup) {
        return getGenerator(safetySetup).checksumVersion().before(ChecksumVersion.VERSION_5_6);
    }

    private SafetyChecksum createLegacySafetyChecksum(SafetySetup safetySetup) {
        // The preset test runs before construction, so the preset classes are built only for
        // matching setups; LegacyPresetSafetyChecksum throws when no preset matches.
        if (isPresetCheckSum(safetySetup)) {
            return new LegacyPresetSafetyChecksum(getGenerator(safetySetup), safetySetup);
        }
        return new LegacySafetyChecksum(getGenerator(safetySetup), safetySetup);
    }

    private SafetyChecksum createSafetyCheckSum(SafetySetup safetySetup) {
        if (isPresetCheckSum(safetySetup)) {
            return new PresetSafetyChecksum(getGenerator(safetySetup), safetySetup);
        }
        return new SafetyChecksumImpl(getGenerator(safetySetup), safetySetup);
    }

    private boolean isPresetCheckSum(SafetySetup safetySetup) {
        SafetyChecksumGenerator generator = getGenerator(safetySetup);
        String checksum = generator.generateChecksum(safetySetup);
        // The raw generated string is compared with all four presets. A setup that happens to
        // equal, for example, the default preset is shown as a preset checksum rather than as its
        // computed value.
        if (generator.getVerySafePreset().equals(checksum) ||
                generator.getLowSpeedPreset().equals(checksum) ||
                generator.getDefaultPreset().equals(checksum) ||
                generator.getFullSpeedPreset().equals(checksum)) {
            return true;
        }
        return false;
    }

    private SafetyChecksumGenerator getGenerator(SafetySetup safetySetup) {
        // The generator is chosen by the checksum version stored in the setup's VersionComponent;
        // a version without one gets the null generator. Every helper here repeats this lookup.
        return safetySettingsLookupServiceProvider.get().getGenerators().getOrDefault(safetySetup.getComponent(VersionComponent.class).getChecksumVersion(), SafetyChecksumGenerator.NULL);
    }

}
