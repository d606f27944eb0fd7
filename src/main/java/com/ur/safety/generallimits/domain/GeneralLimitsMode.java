/*
 * Five general-limit presets; DEFAULT_MODE seeds new components, LEAST_RESTRICTED_MODE drives G5
 * conversion.
 */
package com.ur.safety.generallimits.domain;

public enum GeneralLimitsMode
{
	MOST_RESTRICTED_MODE,
	RESTRICTED_MODE,
	DEFAULT_MODE,
	LEAST_RESTRICTED_MODE,
	CUSTOMIZED_MODE;
}
