/*
 * Builds the on/off switch for one safety device, labelled with the registering owner's name in
 * gray above the device name. Toggles reach a SafetyDeviceListener, which enables or disables the
 * device in the service, and also the caller's item listener; clicks reach the caller's action
 * listener.
 */
package com.ur.safety.urcapequipment.ui;

import com.ur.safety.urcapequipment.domain.EquipmentRegistrar;
import com.ur.safety.urcapequipment.domain.SafetyEquipment;
import com.ur.safety.urcapequipment.domain.SafetyEquipmentContributionService;
import com.ur.swing.OnOffSwitch;
import com.ur.util.swing.HTML;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

public class EquipmentOnOffSwitch extends OnOffSwitch {
    public EquipmentOnOffSwitch(SafetyEquipment safetyEquipment, SafetyEquipmentContributionService registrationService, ItemListener switchListener, ActionListener registrationActionListener) {
        setOwnerAndDeviceNameText(safetyEquipment, registrationService);
        setIconTextGap(10);
        // Starts disabled, so it cannot be toggled until the owning panel enables it while the
        // safety lock is open.
        setEnabled(false);
        // The initial state is set before any listener is attached, so it does not trigger enable
        // or disable calls on the service.
        setSelected(safetyEquipment.isEnabled());
        addItemListener(new SafetyDeviceListener(safetyEquipment, registrationService));
        addItemListener(switchListener);
        setName(safetyEquipment.getUuidAsString() + ".deviceEnablement");
        setFocusPainted(false);
        addActionListener(registrationActionListener);
    }

    private void setOwnerAndDeviceNameText(SafetyEquipment safetyEquipment, SafetyEquipmentContributionService registrationService) {
        EquipmentRegistrar equipmentRegistrar = registrationService.getEquipmentRegistrar(safetyEquipment.getUuid());

        String html = HTML.html(HTML.fontColor("gray", equipmentRegistrar.getOwnerDisplayName())
                + HTML.br() + safetyEquipment.getName());
        setText(html);
    }
}
