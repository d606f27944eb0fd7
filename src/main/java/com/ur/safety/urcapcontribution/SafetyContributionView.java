/*
 * Panel that puts a safety password panel in the centre and the safety controls card on the east
 * edge.
 */
package com.ur.safety.urcapcontribution;

import com.ur.safety.security.SafetyPasswordPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class SafetyContributionView extends JPanel {
  private final SafetyPasswordPanel passwordPanel;
  private final URCapSafetyControlsCard controlsCard;

  SafetyContributionView(
          SafetyPasswordPanel passwordPanel,
          URCapSafetyControlsCard controlsCard) {
    super(new BorderLayout());
    this.passwordPanel = passwordPanel;
    this.controlsCard = controlsCard;
    add(passwordPanel, BorderLayout.CENTER);
    add(controlsCard, BorderLayout.EAST);
  }

  public SafetyPasswordPanel getPasswordPanel() {
    return passwordPanel;
  }

  public URCapSafetyControlsCard getControlsCard() {
    return controlsCard;
  }
}
