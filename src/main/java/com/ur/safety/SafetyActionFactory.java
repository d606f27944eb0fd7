package com.ur.safety;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Makes the action that opens the active safety limits, the setup the controller runs.
 */
public interface SafetyActionFactory {

    /**
     * The component is where the action shows its tooltips.
     */
    Action createShowActiveSafetyLimitsAction(JComponent component);
}
