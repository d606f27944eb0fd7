/*
 * Hardware safety screen that stacks the misc setup panel and the safety device panel vertically,
 * with card spacing between them. Each sub-panel reports its form state through its own
 * UpdateParentWithFormState tracker, and both trackers feed the same parent icon. This panel
 * combines the two trackers for its status and its status listeners. Sub-panels are rebuilt on
 * reset, on activate and, through HardwareChangeListener, whenever a safety setup is loaded. An
 * installation reset of URCaps rebuilds only the safety device panel.
 */
package com.ur.safety.hardware;

import com.ur.polyscope.installation.InstallationListener;
import com.ur.polyscope.viewfacade.lang.Errorable;
import com.ur.polyscope.viewfacade.lang.ShowIcon;
import com.ur.safety.Safety;
import com.ur.safety.SafetyChangeListener;
import com.ur.safety.Settings;
import com.ur.safety.impl.ReloadOnSafetyLoaded;
import com.ur.safety.misc.MiscSetupPanel;
import com.ur.safety.urcapequipment.ui.SafetyDevicePanel;
import com.ur.safety.util.domain.UpdateParentWithFormState;
import com.ur.safety.util.infrastructure.ActivatablePanel;
import com.ur.swing.g5.G5LookAndFeel;
import com.ur.util.event.EventManager;
import com.ur.util.event.EventNotificationService;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.UIManager;

public class HardwarePanel extends ActivatablePanel implements ReloadOnSafetyLoaded {

    public static final String SHOW_HARDWARE_SCREEN_ACTION = "showHardware." + MiscSetupPanel.class.getSimpleName();
    /**
     * UIManager.getInt gives 0 when the look and feel has no integer under this key, and the gap
     * then collapses to nothing.
     */
    private static final int CARD_SPACING_HEIGHT = UIManager.getInt("CardPanel.space");

    private final MiscSetupPanel miscSetupPanel;
    private final SafetyDevicePanel safetyDevicePanel;
    private final UpdateParentWithFormState miscSetupPanelFormStatus;
    private final UpdateParentWithFormState safetyDevicePanelFormStatus;

    @Inject
    public HardwarePanel(MiscSetupPanel miscSetupPanel, SafetyDevicePanel safetyDevicePanel,
                         @Safety ShowIcon showIconForParent, EventManager eventManager) {
        this.miscSetupPanel = miscSetupPanel;
        this.safetyDevicePanel = safetyDevicePanel;
        // Separate trackers keep each sub-panel's form state apart so getStatus can compare them.
        this.miscSetupPanelFormStatus = new UpdateParentWithFormState(showIconForParent, this);
        this.safetyDevicePanelFormStatus = new UpdateParentWithFormState(showIconForParent, this);

        setLayout();
        add(miscSetupPanel);
        add(Box.createRigidArea(new Dimension(0, CARD_SPACING_HEIGHT)));
        add(safetyDevicePanel);
        registerEventNotification();
        registerCreateInstallationListener(eventManager);
        featureToggleSafetyDevicePanel();
        setBackground(G5LookAndFeel.BETWEEN_CARD_COLOR);
    }

    private void setLayout() {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        setAlignmentX(Component.LEFT_ALIGNMENT);
        setAlignmentY(Component.TOP_ALIGNMENT);
    }

    private void registerEventNotification() {
        HardwareChangeListener hardwareChangeListener = new HardwareChangeListener(this);
        EventNotificationService.register(this, SafetyChangeListener.class, hardwareChangeListener);
    }

    private void registerCreateInstallationListener(EventManager eventManager) {
        InstallationListener installationListener = this::handleInstallationEvent;
        eventManager.addStrongListener(InstallationListener.class, installationListener);
    }

    private void handleInstallationEvent(InstallationListener.Event event) {
        if (event.getType() == InstallationListener.EventType.RESET_INSTALLATION_URCAPS) {
            // Other installation event types are ignored, and the misc setup panel is left as it
            // is.
            safetyDevicePanel.resetUI(safetyDevicePanelFormStatus);
        }
    }

    @Override
    public void reset() {
        resetSubPanels();
    }

    @Override
    public void activate() {
        resetSubPanels();
    }

    /**
     * Deactivating does nothing; state is refreshed only when the panel is reset or activated
     * again.
     */
    @Override
    public void deactivate() {
    }

    private void resetSubPanels() {
        miscSetupPanel.resetUI(miscSetupPanelFormStatus);
        safetyDevicePanel.resetUI(safetyDevicePanelFormStatus);
    }

    public void bindFormValidation() {
        miscSetupPanel.bindFormValidation(miscSetupPanelFormStatus);
        safetyDevicePanel.bindFormValidation(safetyDevicePanelFormStatus);
    }

    public boolean hasValidationError() {
        if (getStatus() == Errorable.Status.ERROR) {
            return true;
        }
        return false;
    }

    @Override
    public Errorable.Status getStatus() {
        // The two overall statuses are sorted by enum ordinal and the first is returned, so
        // whichever is declared earlier in Errorable.Status wins. hasValidationError is true only
        // when the status picked this way is ERROR.
        List<Errorable.Status> statusList = Arrays.asList(miscSetupPanelFormStatus.getOverallStatus(),
                safetyDevicePanelFormStatus.getOverallStatus());
        statusList.sort(Comparator.comparingInt(Enum::ordinal));
        return statusList.stream().findFirst().orElse(Errorable.Status.OK);
    }

    @Override
    public void addStatusListener(Errorable.StatusListener listener) {
        // A listener is added to both trackers and may be notified by either, so
        // removeStatusListener must detach it from both.
        miscSetupPanelFormStatus.addStatusListener(listener);
        safetyDevicePanelFormStatus.addStatusListener(listener);
    }

    @Override
    public void removeStatusListener(Errorable.StatusListener listener) {
        miscSetupPanelFormStatus.removeStatusListener(listener);
        safetyDevicePanelFormStatus.removeStatusListener(listener);
    }

    private void featureToggleSafetyDevicePanel() {
        // Checked once at construction; changing the dynamic safety limits setting later does not
        // show or hide the panel.
        safetyDevicePanel.setVisible(Settings.isDynamicSafetyLimitsEnabled());
    }
}
