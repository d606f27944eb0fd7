package com.ur.safety.util.infrastructure;

import com.ur.safety.util.domain.Activatable;

import javax.swing.JPanel;

/**
 * A screen panel that a CardPanelAdapter shows as a card and activates while it is shown.
 */
public abstract class ActivatablePanel extends JPanel implements Activatable {
}
