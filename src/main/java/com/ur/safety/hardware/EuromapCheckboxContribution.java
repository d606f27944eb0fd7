/*
 * Supplies the Euromap 67 checkbox and keeps it in step with the safety misc configuration.
 * Clicking the box writes the IMMI type into that configuration at once.
 * setCheckboxSelectionToConfigurationValue copies the configuration back into the box. Only
 * onSaveAndRestart pushes the choice to the global ImmiSettings.
 */
package com.ur.safety.hardware;

import com.ur.polyscope.immi.ImmiSettings;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.misc.core.SafetyMiscConfiguration;
import com.ur.view.constants.immi.ImmiType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

public class EuromapCheckboxContribution implements CheckboxContribution {

    public static final String EUROMAP_67_CHECK = "euromap67Check.EuromapCheckboxContribution";

    private final SafetyMiscConfiguration safetyMiscConfiguration;
    private JCheckBox euromap67CheckBox;
    private final SafetyTextResource textResource;

    @Inject
    public EuromapCheckboxContribution(SafetySettingsLookupService provider, SafetyTextResource textResource) {
        this.textResource = textResource;
        // The configuration component is looked up once, so every later read and write goes to the
        // component from the setup that was current at construction.
        safetyMiscConfiguration = provider.getSafetySetup().getComponent(SafetyMiscConfiguration.class);
        initCheckbox();
    }

    @Override
    public JCheckBox getCheckBox() {
        return euromap67CheckBox;
    }

    @Override
    public void onSaveAndRestart() {
        if (euromap67CheckBox.isSelected()) {
            ImmiSettings.enableEuromap67();
        } else {
            ImmiSettings.disableEuromap67();
        }
    }

    @Override
    public void setCheckboxSelectionToConfigurationValue() {
        // Any IMMI type other than E67 shows as unchecked. setSelected fires no ActionEvent, so
        // syncing here does not write back to the configuration.
        euromap67CheckBox.setSelected(safetyMiscConfiguration.getImmiType().equals(ImmiType.E67));
    }

    private void initCheckbox() {
        euromap67CheckBox = new JCheckBox();
        euromap67CheckBox.setName(EUROMAP_67_CHECK);
        euromap67CheckBox.setText(textResource.Euromap67());
        euromap67CheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        euromap67CheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                euromap67CheckBoxActionPerformed();
            }
        });
    }

    private void euromap67CheckBoxActionPerformed() {
        if (euromap67CheckBox.isSelected()) {
            safetyMiscConfiguration.setImmiType(ImmiType.E67);
        } else {
            // Unchecking always records NOT_PRESENT, so a stored type other than E67 is
            // overwritten rather than restored.
            safetyMiscConfiguration.setImmiType(ImmiType.NOT_PRESENT);
        }
    }
}
