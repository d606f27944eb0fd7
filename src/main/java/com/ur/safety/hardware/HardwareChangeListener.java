/*
 * Reacts to safety events for the hardware panel. A newly loaded setup rebuilds the panel's
 * sub-panels, and received tolerances rebind form validation later on the Swing event thread.
 */
package com.ur.safety.hardware;

import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.SafetyChangeListener;
import com.ur.safety.tolerances.SafetyComplianceTolerances;
import com.ur.swing.SwingUtil;

public class HardwareChangeListener extends SafetyChangeListener.Template {

    private final HardwarePanel hardwarePanel;

    public HardwareChangeListener(HardwarePanel hardwarePanel) {
        this.hardwarePanel = hardwarePanel;
    }

    @Override
    public void safetyLoaded(SafetySetup setup) {
        // Deactivating and then activating forces the sub-panels to be reset with the loaded
        // values; a panel not on screen is then deactivated again.
        hardwarePanel.deactivate();
        hardwarePanel.activate();
        deactivatePanelIfNotShowing();
    }

    private void deactivatePanelIfNotShowing() {
        if (!hardwarePanel.isShowing()) {
            hardwarePanel.deactivate();
        }
    }

    @Override
    public void safetyTolerancesReceived(SafetyComplianceTolerances tolerances) {
        SwingUtil.invokeLater(hardwarePanel::bindFormValidation);
    }
}
