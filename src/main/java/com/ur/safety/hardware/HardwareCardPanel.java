/*
 * Wraps the injected HardwarePanel in a CardPanelAdapter so it can be shown as a card.
 */
package com.ur.safety.hardware;

import com.ur.safety.util.infrastructure.CardPanelAdapter;

import javax.inject.Inject;

public class HardwareCardPanel extends CardPanelAdapter<HardwarePanel> {

    @Inject
    public HardwareCardPanel(HardwarePanel cardPanel) {
        super(cardPanel);
    }
}
