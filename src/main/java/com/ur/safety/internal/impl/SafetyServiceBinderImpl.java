package com.ur.safety.internal.impl;

import com.google.inject.TypeLiteral;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.installation.InstallationComponentConversionStrategy;
import com.ur.polyscope.installation.domain.PostSetInstallation;
import com.ur.polyscope.safety.SafetySettingsCaretaker;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.SafetySetupContribution;
import com.ur.polyscope.viewfacade.installation.InstallationComponentProvider;
import com.ur.polyscope.viewfacade.safety.SafeHomeConfigurationFacade;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.SafetySetupProvider;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.checksum.VersionContribution;
import com.ur.safety.hardware.SafetyMiscContribution;
import com.ur.safety.impl.SafetySettingsCaretakerImpl;
import com.ur.safety.impl.SafetySettingsConversionStrategy;
import com.ur.safety.impl.SafetySettingsLookupServiceImpl;
import com.ur.safety.impl.SafetySetupProviderImpl;
import com.ur.safety.impl.SafetyTextResourceImpl;
import com.ur.safety.installation.NotifySafetyListenersOnPostSetInstallation;
import com.ur.safety.threepositionenabling.application.ThreePositionEnablingContribution;

/**
 * Binds the safety module's services, its setup contributions and its parts of the installation.
 */
public class SafetyServiceBinderImpl implements ServicesBinder {

	@Override
	public void bind(Binder binder) {
		binder.bind(SafetySettingsLookupService.class, SafetySettingsLookupServiceImpl.class);
		binder.bind(SafeHomeConfigurationFacade.class, SafetySettingsLookupServiceImpl.class);
		binder.bind(SafetySettingsCaretaker.class, SafetySettingsCaretakerImpl.class);
		binder.bind(SafetyTextResource.class, SafetyTextResourceImpl.class);

		// Unscoped: every get() gives a new setup with default components.
		binder.bindProvider(TypeLiteral.get(SafetySetup.class), SafetySetupProviderImpl.class);

		binder.bindToExtensionPoint(SafetySetupContribution.class, VersionContribution.class);
		binder.bindToExtensionPoint(SafetySetupContribution.class, SafetyMiscContribution.class);
		binder.bindToExtensionPoint(SafetySetupContribution.class, ThreePositionEnablingContribution.class);

		binder.bindToExtensionPoint(InstallationComponentProvider.class, SafetySetupProvider.class);
		binder.bindToExtensionPoint(InstallationComponentConversionStrategy.class, SafetySettingsConversionStrategy.class);
		binder.bindToExtensionPoint(PostSetInstallation.class, NotifySafetyListenersOnPostSetInstallation.class);
	}

	/**
	 * Nothing here needs to exist before it is first asked for.
	 */
	@Override
	public void load(Builder builder) {
	}
}
