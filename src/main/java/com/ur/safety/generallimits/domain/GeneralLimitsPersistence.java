package com.ur.safety.generallimits.domain;

import com.ur.polyscope.persistence.Options;
import com.ur.polyscope.persistence.OptionsSection;
import com.ur.safety.generallimits.core.SafetyLimits;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;

/**
 * Moves the eight general limits of one mode between the limits and the installation's options
 * section for that mode, and writes them in the controller's form.
 */
public interface GeneralLimitsPersistence
{
	void readFromOptions(SafetyLimits limits, String mode, Options options);

	void copyToOptionsFromSection(SafetyLimits limits, String mode, Options options);

	void copyControllerRepresentationFromSectionTo(SafetyLimitsComponent setup, SafetyLimitsContribution.FromLimit conv, OptionsSection section);
}
