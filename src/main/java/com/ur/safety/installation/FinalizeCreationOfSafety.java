/*
 * Completes a newly created installation's safety setup. It first sets the IMMI type from whether
 * Euromap 67 is available. It then generates a checksum of the safety setup, stores it in the
 * setup's version component, and writes the setup back into the installation. The IMMI type is set
 * before the checksum is generated, so the checksum covers it.
 */
package com.ur.safety.installation;

import com.ur.polyscope.immi.ImmiSettings;
import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.domain.PostCreateInstallation;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.VersionComponent;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.misc.core.SafetyMiscConfiguration;
import com.ur.view.constants.immi.ImmiType;

import javax.inject.Inject;

public class FinalizeCreationOfSafety implements PostCreateInstallation {
  private SafetySettingsLookupService safetySettingsLookupService;
  

  @Inject
  FinalizeCreationOfSafety(SafetySettingsLookupService safetySettingsLookupService) {
    this.safetySettingsLookupService = safetySettingsLookupService;
  }

  @Override
  public void postCreate(Installation robotInstallation) {
    robotInstallation.getComponent(SafetySetup.class).getComponent(SafetyMiscConfiguration.class)
        .setImmiType(getImmiType());
    
    SafetySetup safetySetup = robotInstallation.getComponent(SafetySetup.class);  
    initializeCrc(robotInstallation, safetySetup);
  }

  private ImmiType getImmiType() {
    return ImmiSettings.isEuromap67Available() ? ImmiType.E67 : ImmiType.NOT_PRESENT;
  }
  
  /**
   * The checksum is generated before it is stored in the version component. The setup is then set
   * back on the installation.
   */
  private void initializeCrc(Installation robotInstallation, SafetySetup safetySetup) {
    String crcValue = safetySettingsLookupService.generateChecksum(safetySetup);
  
    safetySetup.getComponent(VersionComponent.class).setCRCValue(crcValue);
    robotInstallation.setComponent(safetySetup);
  }
}
