/*
 * Stamps the current installation's safety setup with a fresh checksum each time the installation
 * is saved. On installationSaved it fetches the SafetySetup component and writes the checksum
 * generated by the settings lookup service into that setup's VersionComponent as its CRC value.
 */
package com.ur.safety.checksum;

import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.InstallationStateListener;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.VersionComponent;
import com.ur.safety.SafetySettingsLookupService;

import gui.installation.RobotInstallationLookupService;

import javax.inject.Inject;

public class InstallationSavedChecksumHandler extends InstallationStateListener.Template {

    private SafetySettingsLookupService safetySettingsLookupService;
    private RobotInstallationLookupService robotInstallationLookupService;

    @Inject
    public InstallationSavedChecksumHandler(SafetySettingsLookupService safetySettingsLookupService, RobotInstallationLookupService robotInstallationLookupService) {
        this.safetySettingsLookupService = safetySettingsLookupService;
        this.robotInstallationLookupService = robotInstallationLookupService;
    }

    @Override
    public void installationSaved() {
        Installation installation = robotInstallationLookupService.getInstallation();
        SafetySetup safetySetup = installation.getComponent(SafetySetup.class);

        VersionComponent versionComponent = safetySetup.getComponent(VersionComponent.class);
        // The stored value is regenerated from the setup at save time, so later edits are
        // reflected only after the next save.
        versionComponent.setCRCValue(safetySettingsLookupService.generateChecksum(safetySetup));
    }
}
