/*
 * Wraps the injected three-position enabling panel in the card panel adapter so it can be shown as
 * a screen.
 */
package com.ur.safety.threepositionenabling.client;

import com.ur.safety.util.infrastructure.CardPanelAdapter;

import javax.inject.Inject;

public class ThreePositionEnablingCardPanel extends CardPanelAdapter<ThreePositionEnablingPanel> {

    @Inject
    public ThreePositionEnablingCardPanel(ThreePositionEnablingPanel panel) {
        super(panel);
    }

}
