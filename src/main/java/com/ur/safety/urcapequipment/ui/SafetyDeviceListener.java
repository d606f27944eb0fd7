/*
 * Passes a switch's selection changes on to the contribution service: selecting enables the bound
 * device and deselecting disables it.
 */
package com.ur.safety.urcapequipment.ui;

import com.ur.safety.urcapequipment.domain.SafetyEquipment;
import com.ur.safety.urcapequipment.domain.SafetyEquipmentContributionService;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class SafetyDeviceListener implements ItemListener {

    private final SafetyEquipment safetyEquipment;
    private final SafetyEquipmentContributionService service;

    SafetyDeviceListener(SafetyEquipment safetyEquipment, SafetyEquipmentContributionService safetyEquipmentContributionService) {
        this.safetyEquipment = safetyEquipment;
        this.service = safetyEquipmentContributionService;
    }

    @Override
    public void itemStateChanged(ItemEvent itemEvent) {
        // An item event is either SELECTED or DESELECTED, so any change that is not SELECTED is
        // treated as turning the device off.
        final boolean enabled = itemEvent.getStateChange() == ItemEvent.SELECTED;

        if (enabled) {
            service.enableDevice(safetyEquipment);
        } else {
            service.disableDevice(safetyEquipment);
        }
    }

}
