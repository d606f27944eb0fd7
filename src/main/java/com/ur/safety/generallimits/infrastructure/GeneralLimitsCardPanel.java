/*
 * Wraps the injected GeneralLimitsPanel so it can be shown as a card.
 */
package com.ur.safety.generallimits.infrastructure;

import com.ur.safety.util.infrastructure.CardPanelAdapter;

import javax.inject.Inject;

public class GeneralLimitsCardPanel extends CardPanelAdapter<GeneralLimitsPanel> {

    @Inject
    public GeneralLimitsCardPanel(GeneralLimitsPanel panel) {
        super(panel);
    }
}
