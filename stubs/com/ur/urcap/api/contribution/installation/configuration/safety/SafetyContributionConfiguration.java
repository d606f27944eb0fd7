/*
 * Stand-in for the host program's part (plug-in API): what a plug-in may do with the safety
 * configuration: register its safety equipment.
 */
package com.ur.urcap.api.contribution.installation.configuration.safety;

import com.ur.urcap.api.domain.device.safety.SafetyEquipmentRegistration;

public interface SafetyContributionConfiguration {

    SafetyEquipmentRegistration registerSafetyEquipment(String safetyEquipmentName, ReadOnceSeed seed,
                                                        SafetyChecksum factoryDefaultChecksum);
}
