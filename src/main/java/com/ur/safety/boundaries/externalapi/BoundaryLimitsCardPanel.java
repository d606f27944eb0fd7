package com.ur.safety.boundaries.externalapi;

import com.ur.safety.boundaries.infrastructure.BoundariesPanel;
import com.ur.safety.util.infrastructure.CardPanelAdapter;

import javax.inject.Inject;

/**
 * Wraps the Planes panel as a card, so the menu extension can show it by this class. BoundariesPanel
 * is abstract, so the injector needs the concrete panel bound for it.
 */
public class BoundaryLimitsCardPanel extends CardPanelAdapter<BoundariesPanel> {

    @Inject
    public BoundaryLimitsCardPanel(BoundariesPanel panel) {
        super(panel);
    }
}
