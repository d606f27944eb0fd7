/*
 * Bundles one safety device's row: the enable switch, its checksum label and the not-registered
 * error label. The switch's own listener shows the checksum only while it is selected, and the
 * service decides whether the device is enabled but missing registration.
 * buildSafetyDeviceComponent lays the row out, and the panel and validator drive enabling, syncing
 * and the error label through the public methods.
 */
package com.ur.safety.urcapequipment.ui;

import com.ur.safety.urcapequipment.domain.SafetyEquipment;
import com.ur.safety.urcapequipment.domain.SafetyEquipmentContributionService;
import com.ur.swing.FormBuilder;
import com.ur.swing.OnOffSwitch;
import com.ur.swing.ViewContext;

import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Optional;

import javax.swing.JLabel;

public class SafetyDeviceToggleComponent {

    private final SafetyEquipmentContributionService registrationService;

    private final SafetyEquipment safetyEquipment;

    private final EquipmentOnOffSwitch enablementSwitch;

    private final ChecksumLabel safetyChecksumLabel;

    private final JLabel safetyErrorLabel;

    public SafetyDeviceToggleComponent(SafetyEquipmentContributionService registrationService, ViewContext viewContext, SafetyEquipment safetyEquipment, ActionListener registrationActionListener) {
        this.registrationService = registrationService;
        this.safetyEquipment = safetyEquipment;
        this.safetyChecksumLabel = new ChecksumLabel(safetyEquipment);
        // The checksum label's visibility follows the switch on every item event, so it stays in
        // step with user toggles.
        this.enablementSwitch = new EquipmentOnOffSwitch(safetyEquipment, registrationService, switchListener -> {
            safetyChecksumLabel.setVisible(switchListener.getStateChange() == ItemEvent.SELECTED);
        }, registrationActionListener);
        safetyErrorLabel = new DeviceNotRegisteredLabel(viewContext);
    }

    public void buildSafetyDeviceComponent(FormBuilder formBuilder) {
        formBuilder.buttonRow(getEnablementSwitch(), FormBuilder.PanelConstraints.LEFT_ALIGN, FormBuilder.PanelConstraints.SPAN_2_COLUMNS)
                .component(safetyChecksumLabel).end();
        // The error label joins the layout only if the device has a registration error when the
        // row is built; rows built without it have no place to show it until the panel rebuilds
        // them.
        getSafetyDeviceRegistrationErrorLabel()
                .ifPresent(it -> formBuilder.component(it, FormBuilder.PanelConstraints.SPAN_3_COLUMNS).end(2));
    }

    public void enableComponent() {
        enablementSwitch.setEnabled(true);
    }

    public void disableComponent() {
        enablementSwitch.setEnabled(false);
    }

    public boolean isSelected() {
        return enablementSwitch.isSelected();
    }

    /**
     * Syncs the switch and checksum label to the device's stored flag; if the switch state
     * differs, setSelected fires its item listeners, which pass the new state to the service.
     */
    public void updateSwitch() {
        enablementSwitch.setSelected(safetyEquipment.isEnabled());
        safetyChecksumLabel.setVisible(safetyEquipment.isEnabled());
    }

    public void showSafetyDeviceRegistrationErrorLabel() {
        safetyErrorLabel.setVisible(true);
    }

    public void hideSafetyDeviceRegistrationErrorLabel() {
        safetyErrorLabel.setVisible(false);
    }

    public OnOffSwitch getEnablementSwitch() {
        return enablementSwitch;
    }

    public boolean hasSafetyDeviceRegistrationError() {
        return registrationService.isDeviceEnabledAndMissingRegistration(safetyEquipment);
    }

    private Optional<JLabel> getSafetyDeviceRegistrationErrorLabel() {
        if (hasSafetyDeviceRegistrationError()) {
            return Optional.of(safetyErrorLabel);
        }
        return Optional.empty();
    }

    /**
     * Unlike updateSwitch, this sets only the switch, but on a state change its item listeners
     * still update the checksum label and the service.
     */
    public void setSelected(boolean b) {
        enablementSwitch.setSelected(b);
    }

    public JLabel getChecksumLabel() {
        return safetyChecksumLabel;
    }

    public SafetyEquipment getSafetyDevice() {
        return safetyEquipment;
    }
}
