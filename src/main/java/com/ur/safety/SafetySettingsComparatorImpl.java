/*
 * Decides whether the safety settings in an installation differ from those active on the
 * controller. Both setups are reduced to checksums through the lookup service, so any difference
 * the checksum captures counts. When no controller setup is available, it reports no difference.
 * It also builds a component set that carries the current safety setup over.
 */
package com.ur.safety;

import com.ur.lang.EqualsUtil;
import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.InstallationComponent;
import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.viewfacade.safety.SafetySettingsComparator;
import com.ur.safety.boundaries.core.SafetyBoundaries;
import com.ur.util.Optional;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public class SafetySettingsComparatorImpl implements SafetySettingsComparator
{
	private SafetySettingsLookupService safetyProvider;

	@Inject
	SafetySettingsComparatorImpl(SafetySettingsLookupService safetyProvider)
	{
		this.safetyProvider = safetyProvider;
	}

	private SafetySetup getSafetySetup(Installation loadedInstallation)
	{
		return loadedInstallation != null ? loadedInstallation.getComponent(SafetySetup.class) : null;
	}

	@Override
	public boolean isControllerSafetySettingDifferent(Installation installation)
	{
		Optional<SafetySetup> controllerSafetySetup = safetyProvider.getControllerSafetySetup();
		
		if (controllerSafetySetup.isPresent()) {

			SafetySetup safetySetup = getSafetySetup(installation);			

			// When the installation is null, the setup is null too, and it is still passed to the
			// checksum generator.
			String guiCRC = safetyProvider.generateChecksum(safetySetup);

			String controllerCRC = safetyProvider.generateChecksum(controllerSafetySetup.get());
			// Settings count as different when the checksums disagree, or when the controller's
			// boundaries report an invalid GUI configuration even though the checksums match.
			return !EqualsUtil.equals(guiCRC, controllerCRC) ||
					!controllerSafetySetup.get().getComponent(SafetyBoundaries.class).isValidGuiConfiguration();
		}
		else
			return false;
	}

	/**
	 * Returns a new mutable set holding only the lookup's current SafetySetup.
	 */
	public Set<InstallationComponent> createInstallationComponentsWithExistingSafety(InstallationComponentLookup componentLookup)
	{
		SafetySetup oldSafetySetup = componentLookup.getComponent(SafetySetup.class);
		Set<InstallationComponent> installationComponents = new HashSet<InstallationComponent>();
		installationComponents.add(oldSafetySetup);
		return installationComponents;
	}
}
