/*
 * Shows a safety device's checksum as a decimal number, visible only while the device is enabled,
 * and named from the device UUID plus ".checksum" so it can be found by name.
 */
package com.ur.safety.urcapequipment.ui;

import com.ur.safety.urcapequipment.domain.SafetyEquipment;
import com.ur.urcap.api.contribution.installation.configuration.safety.SafetyChecksum;

import javax.swing.JLabel;

public class ChecksumLabel extends JLabel {
    public ChecksumLabel(SafetyEquipment safetyEquipment) {
        updateText(safetyEquipment.getChecksum());
        this.setVisible(safetyEquipment.isEnabled());
        setName(safetyEquipment.getUuidAsString() + ".checksum");
    }

    private void updateText(SafetyChecksum checksum) {
        // Long.toString gives base ten, so a negative checksum keeps its leading minus sign.
        setText(Long.toString(checksum.asLong()));
    }
}
