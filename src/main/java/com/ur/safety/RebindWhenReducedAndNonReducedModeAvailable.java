package com.ur.safety;

import com.ur.polyscope.safety.SafetySetup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to the safety setup and calls rebindFormValidation whenever the setup starts or stops
 * defining reduced mode. Other changes are ignored.
 */
public abstract class RebindWhenReducedAndNonReducedModeAvailable implements PropertyChangeListener {

	private final SafetySettingsLookupService lookupService;
	private boolean reducedModeCapable;

	public RebindWhenReducedAndNonReducedModeAvailable(SafetySettingsLookupService lookupService) {
		this.lookupService = lookupService;
		initReducedModeCapable();
	}

	protected abstract void rebindFormValidation();

	/**
	 * Takes the current setup's state as the one to compare with, as after a setup is loaded.
	 */
	public void initReducedModeCapable() {
		SafetySetup setup = lookupService.getSafetySetup();
		reducedModeCapable = setup != null && setup.isReducedModeDefined();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		boolean reducedModeDefined = lookupService.getSafetySetup().isReducedModeDefined();
		if (reducedModeDefined != reducedModeCapable) {
			reducedModeCapable = reducedModeDefined;
			rebindFormValidation();
		}
	}
}
