/*
 * After an installation is loaded, sets the PROFINET UI state from the PROFIsafe configuration in
 * the current safety setup: DISABLED while PROFIsafe is enabled, ENABLED otherwise. Only the
 * enabled flag counts; addresses and operational mode play no part.
 */
package com.ur.safety.profisafe;

import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.domain.PostSetInstallation;
import com.ur.polyscope.profinet.installation.ProfinetService;
import com.ur.polyscope.profinet.installation.ProfinetUIState;
import com.ur.safety.SafetySettingsLookupService;

import javax.inject.Inject;

public class ProfinetUIStateOnLoadInstallation implements PostSetInstallation {

	private final ProfinetService profinetService;
	private final SafetySettingsLookupService safetySettingsLookupService;

	@Inject
	public ProfinetUIStateOnLoadInstallation(ProfinetService profinetService,
											 SafetySettingsLookupService safetySettingsLookupService) {
		this.profinetService = profinetService;
		this.safetySettingsLookupService = safetySettingsLookupService;
	}

	private ProfisafeConfiguration getProfisafeConfiguration(){
		// Looked up on each call, so postLoad sees the configuration as it stands at that moment.
		return safetySettingsLookupService.getSafetyComponent(ProfisafeConfiguration.class);
	}

	@Override
	public void postLoad(Installation newInstallation) {
		if(getProfisafeConfiguration().isEnabled()){
			profinetService.setProfinetUIState(ProfinetUIState.DISABLED);
		}else{
			profinetService.setProfinetUIState(ProfinetUIState.ENABLED);
		}
	}
}
