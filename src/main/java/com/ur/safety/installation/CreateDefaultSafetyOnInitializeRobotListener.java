/*
 * When the robot is initialized, builds a new installation with default safety settings. It sets
 * joint limits from the current joint configuration and the IMMI type from the Euromap flag, then
 * finalizes creation, which sets the IMMI type again from ImmiSettings and computes the safety
 * checksum. The installation is then saved and made the current installation. Finally, safety
 * changes are applied to the controller without asking the user.
 */
package com.ur.safety.installation;

import com.ur.injection.Builder;
import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.safety.SafetySettingsCaretaker;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.viewfacade.safety.InitializeRobotListener;
import com.ur.polyscope.viewfacade.safety.RobotInstallationPersistenceService;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;
import com.ur.safety.misc.core.SafetyMiscConfiguration;
import com.ur.view.constants.immi.ImmiType;

import javax.inject.Inject;
import javax.inject.Provider;

public class CreateDefaultSafetyOnInitializeRobotListener implements InitializeRobotListener {
  private final RobotInstallationSite installationSite;
  private final Builder builder;
  private final Provider<JointConfigurationSettings> configurationSettingsProvider;
  private final SafetySettingsLookupService safetyLookupService;
  private final RobotInstallationPersistenceService persistenceService;

  @Inject
  private CreateDefaultSafetyOnInitializeRobotListener(RobotInstallationSite installationSite,
      Builder builder,
      Provider<JointConfigurationSettings> configurationSettingsProvider,
      SafetySettingsLookupService safetySettingsLookupService, RobotInstallationPersistenceService persistenceService) {
    this.installationSite = installationSite;
    this.builder = builder;
    this.configurationSettingsProvider = configurationSettingsProvider;
    this.safetyLookupService = safetySettingsLookupService;
    this.persistenceService = persistenceService;
  }

  @Override
  public void initializeRobot(boolean euromapEnabled) {
    // The provider is read on each call, so joint settings are current as of initialization, not
    // as of construction.
    JointConfigurationSettings configurationSettings = configurationSettingsProvider.get();
    Installation newInstallation = builder.get(Installation.class);
    
    SafetySetup safetySetup = newInstallation.getComponent(SafetySetup.class);
    SafetyLimitsComponent limits = safetySetup.getComponent(SafetyLimitsComponent.class);
    
    limits.initJointsLimitstoDefaultValues(configurationSettings);
    
    // A true flag selects E67 and false selects NOT_PRESENT. FinalizeCreationOfSafety.postCreate
    // then overwrites this value with its own ImmiSettings lookup.
    safetySetup.getComponent(SafetyMiscConfiguration.class)
        .setImmiType(euromapEnabled ? ImmiType.E67 : ImmiType.NOT_PRESENT);
    
    // Finalizing comes after limits and IMMI type are set, so the checksum covers them. It comes
    // before saving, so the stored installation carries the checksum.
    new FinalizeCreationOfSafety(safetyLookupService).postCreate(newInstallation);
    
    persistenceService.save(newInstallation);
    installationSite.setInstallation(newInstallation); 
    // Applying runs last, after the new installation has been saved and set on the installation
    // site.
    safetyLookupService.getCaretaker().applyChangesToController(SafetySettingsCaretaker.AskUserToApply.NO_CONFIRMATION, false);
  }
}
