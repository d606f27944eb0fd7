package com.ur.safety.workpiece.externalapi;

import com.ur.safety.util.infrastructure.CardPanelAdapter;
import com.ur.safety.workpiece.infrastructure.WorkpiecePanel;

import javax.inject.Inject;

/**
 * Wraps the Tool Position panel as a card, so the menu extension can show it by this class.
 */
public class WorkpieceCardPanel extends CardPanelAdapter<WorkpiecePanel> {

    @Inject
    public WorkpieceCardPanel(WorkpiecePanel panel) {
        super(panel);
    }
}
