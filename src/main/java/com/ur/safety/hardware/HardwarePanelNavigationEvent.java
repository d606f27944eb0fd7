/*
 * Event that HardwareMenuExtension listens for to navigate to the hardware card.
 */
package com.ur.safety.hardware;

public interface HardwarePanelNavigationEvent {

    void navigateToHardwarePanel();
}
