/*
 * Gives access to two safety setups: the installation's, returned directly, and the controller's,
 * wrapped in Optional. It also provides checksum generation keyed by ChecksumVersion, compliance
 * tolerances and the settings caretaker, and it extends the safe-home configuration facade.
 */
package com.ur.safety;

import com.ur.polyscope.safety.SafetySettingsCaretaker;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.SafetySetupComponent;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.polyscope.viewfacade.safety.SafeHomeConfigurationFacade;
import com.ur.safety.checksum.SafetyChecksumGenerator;
import com.ur.safety.tolerances.SafetyComplianceTolerances;
import com.ur.util.Optional;

import java.util.Map;

public interface SafetySettingsLookupService extends SafeHomeConfigurationFacade
{
    public Map<ChecksumVersion, SafetyChecksumGenerator> getGenerators();

    public <T extends SafetySetupComponent> T getSafetyComponent(Class<T> componentType);
    /**
     * The controller forms return Optional, and callers in this package check isPresent before
     * use, since the controller setup can be unavailable.
     */
    public <T extends SafetySetupComponent> Optional<T> getControllerComponent(Class<T> componentType);

    public SafetySetup getSafetySetup();
    public Optional<SafetySetup> getControllerSafetySetup();

    public SafetyComplianceTolerances getSafetyComplianceTolerances();

    public SafetySettingsCaretaker getCaretaker();

    public String generateChecksum(SafetySetup safetySetup);
    
    public String generateChecksum(SafetySetup safetySetup,ChecksumVersion version);

    public boolean isSameAsActive(SafetySetup currentSafetySetup);
}
