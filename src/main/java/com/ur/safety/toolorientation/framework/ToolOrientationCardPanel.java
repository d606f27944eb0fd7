package com.ur.safety.toolorientation.framework;

import com.ur.safety.util.infrastructure.CardPanelAdapter;

import javax.inject.Inject;

/**
 * Wraps the Tool Direction panel as a card, so the menu extension can show it by this class.
 */
public class ToolOrientationCardPanel extends CardPanelAdapter<ToolOrientationPanel> {

    @Inject
    public ToolOrientationCardPanel(ToolOrientationPanel panel) {
        super(panel);
    }
}
