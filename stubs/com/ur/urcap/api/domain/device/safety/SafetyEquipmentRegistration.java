/*
 * Stand-in for the host program's part (plug-in API): the receipt of a successful safety
 * equipment registration.
 */
package com.ur.urcap.api.domain.device.safety;

public interface SafetyEquipmentRegistration {
}
