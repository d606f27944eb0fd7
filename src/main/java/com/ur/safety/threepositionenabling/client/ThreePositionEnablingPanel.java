/*
 * Provides an installation screen with an information label and one on/off switch that controls
 * whether manual high speed is allowed. The switch writes directly into the
 * ThreePositionEnablingConfiguration fetched from the safety settings lookup service. The switch
 * is refreshed from that configuration at construction, on activation and on reset. As a safety
 * lock listener, the panel enables the switch only while the safety settings are unlocked.
 */
package com.ur.safety.threepositionenabling.client;

import com.ur.resources.ViewImageResource;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.impl.ReloadOnSafetyLoaded;
import com.ur.safety.security.SafetyLock;
import com.ur.safety.security.SafetyLockListener;
import com.ur.safety.threepositionenabling.application.ThreePositionEnablingConfiguration;
import com.ur.safety.util.infrastructure.ActivatablePanel;
import com.ur.swing.FormBuilder;
import com.ur.swing.OnOffSwitch;
import com.ur.swing.ViewContext;

import java.awt.Component;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

@Singleton
public class ThreePositionEnablingPanel extends ActivatablePanel implements ReloadOnSafetyLoaded, SafetyLockListener {
    /**
     * Component name assigned to the switch; it evaluates to
     * highspeedSwitch.ThreePositionEnablingPanel.
     */
    private static final String MANUAL_HIGHSPEED_SWITCH = "highspeedSwitch." + ThreePositionEnablingPanel.class.getSimpleName();

    private OnOffSwitch allowManualHighSpeed;

    private final ViewContext viewContext;
    private final SafetySettingsLookupService provider;
    private final SafetyTextResource safetyTextResource;

    @Inject
    public ThreePositionEnablingPanel(ViewContext viewContext, SafetySettingsLookupService provider, SafetyLock safetyLock, SafetyTextResource safetyTextResource) {
        this.viewContext = viewContext;
        this.provider = provider;
        this.safetyTextResource = safetyTextResource;

        safetyLock.addSafetyLockListener(this);

        // The switch must exist before update and setLocked touch it, and the lock state is read
        // once so the initial enabled state matches the current lock.
        initComponents();
        update();
        setLocked(safetyLock.isLocked());
    }

    private void initComponents() {
        allowManualHighSpeed = new OnOffSwitch(safetyTextResource.threePositionManualHighSpeedToggle());
        allowManualHighSpeed.setName(MANUAL_HIGHSPEED_SWITCH);
        allowManualHighSpeed.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        // Each click fetches the configuration from the service instead of caching it, so the edit
        // lands in whichever configuration the service holds at that moment.
        allowManualHighSpeed.addActionListener(actionEvent -> getConfiguration().setAllowManualHighSpeed(((JCheckBox) actionEvent.getSource()).isSelected()));

        // The info label comes first, then the left-aligned switch row, and the whole form is
        // wrapped in a card titled with the panel header.
        FormBuilder formBuilder = viewContext.createFormBuilder()
                .label(
                        ViewImageResource.formInformation(),
                        safetyTextResource.threePositionHighSpeedsInfo()
                )
                .end().end();
        formBuilder.buttonRow(allowManualHighSpeed, FormBuilder.PanelConstraints.LEFT_ALIGN).end();

        JPanel three3PEPanel = formBuilder.getCardPanel(safetyTextResource.threePositionPanelHeader());

        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
        setAlignmentX(Component.LEFT_ALIGNMENT);
        add(three3PEPanel);
    }

    JCheckBox getAllowManualHighSpeed() {
        return allowManualHighSpeed;
    }

    private ThreePositionEnablingConfiguration getConfiguration() {
        return provider.getSafetyComponent(ThreePositionEnablingConfiguration.class);
    }

    private void update() {
        ThreePositionEnablingConfiguration configuration = getConfiguration();
        // JCheckBox.setSelected fires no action event, so this refresh does not write the value
        // back into the configuration.
        allowManualHighSpeed.setSelected(configuration.isAllowManualHighSpeed());
    }

    @Override
    public void activate() {
        update();
    }
    @Override
    public void deactivate() {

    }

    @Override
    public void reset() {
        update();
    }

    private void setLocked(boolean locked){
        // Locked means the switch is disabled; the information label is not affected.
        allowManualHighSpeed.setEnabled(!locked);
    }

    @Override
    public void doUnlock() {
        setLocked(false);
    }

    @Override
    public void doLock() {
        setLocked(true);
    }
}
