/*
 * Wraps the injected joint limits panel in a card panel adapter so it can be shown as a card.
 */
package com.ur.safety.jointlimits;

import com.ur.safety.util.infrastructure.CardPanelAdapter;

import javax.inject.Inject;

public class JointLimitsCardPanel extends CardPanelAdapter<JointLimitsPanel> {

    @Inject
    public JointLimitsCardPanel(JointLimitsPanel panel) {
        super(panel);
    }
}
