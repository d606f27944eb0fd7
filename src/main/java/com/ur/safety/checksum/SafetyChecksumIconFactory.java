/*
 * Picks the icon style for a checksum from the checksum version in the current safety settings.
 * Versions before 5.6 get the square LegacySafetyChecksumIcon and later ones get the two-row
 * SafetyChecksumIcon. The version is read again on every call, so the choice follows later changes
 * to the settings.
 */
package com.ur.safety.checksum;

import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.polyscope.safety.checksum.SafetyChecksum;
import com.ur.polyscope.safety.checksum.VersionComponent;
import com.ur.safety.SafetySettingsLookupService;

import javax.inject.Inject;
import javax.swing.Icon;

public class SafetyChecksumIconFactory  {

    private SafetySettingsLookupService lookupService;

    @Inject
    public SafetyChecksumIconFactory(SafetySettingsLookupService lookupService){
        this.lookupService = lookupService;

    }

    public Icon createSafetyChecksumIcon(SafetyChecksum safetyChecksum) {
        if(isLegacyChecksumVersion()) {
            return new LegacySafetyChecksumIcon(safetyChecksum);
        }else {
            return new SafetyChecksumIcon(safetyChecksum);
        }
    }

    private boolean isLegacyChecksumVersion() {
        // Needs the lookup service to hold a VersionComponent, because its checksum version is
        // read straight away.
        ChecksumVersion version =  lookupService.getSafetyComponent(VersionComponent.class).getChecksumVersion();
        return version.before(ChecksumVersion.VERSION_5_6);
    }
}
