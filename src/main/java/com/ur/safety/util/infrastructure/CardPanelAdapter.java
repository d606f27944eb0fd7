package com.ur.safety.util.infrastructure;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;

import javax.swing.JPanel;

/**
 * The card the host shows for a screen. It fills itself with the screen's panel and passes the
 * card's being shown or hidden on to the panel's activate and deactivate, once per change.
 */
public class CardPanelAdapter<T extends ActivatablePanel> extends JPanel {

    private boolean active;

    public CardPanelAdapter(T panel) {
        super(new BorderLayout());
        add(panel, BorderLayout.CENTER);
        // Showing changes when the card is flipped in or out and when the window opens or closes.
        addHierarchyListener(event -> {
            if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing() != active) {
                active = isShowing();
                if (active) {
                    panel.activate();
                } else {
                    panel.deactivate();
                }
            }
        });
    }
}
