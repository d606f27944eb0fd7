package com.ur.safety.safehome;

import com.ur.safety.util.infrastructure.CardPanelAdapter;

import javax.inject.Inject;

/**
 * Card wrapper that lets the flip manager show SafeHomePanel as a card. This is the screen that the
 * Safe Home menu entry opens.
 */
public class SafeHomeCardPanel extends CardPanelAdapter<SafeHomePanel> {

    @Inject
    public SafeHomeCardPanel(SafeHomePanel panel) {
        super(panel);
    }
}
