/*
 * Stand-in for the host program's part: the widget that shows the operational mode in force,
 * which the safety module provides for the host's bars.
 */
package com.ur.polyscope.viewfacade.safety;

import javax.swing.JComponent;

public interface SafetyOperationalModeIndicator {

    JComponent createIndicator();
}
