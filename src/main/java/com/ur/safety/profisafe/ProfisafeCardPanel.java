/*
 * Adapts the injected ProfisafePanel through CardPanelAdapter and adds no behavior of its own.
 */
package com.ur.safety.profisafe;

import com.ur.safety.util.infrastructure.CardPanelAdapter;

import javax.inject.Inject;

public class ProfisafeCardPanel extends CardPanelAdapter<ProfisafePanel> {

	@Inject
	public ProfisafeCardPanel(ProfisafePanel panel) {
		super(panel);
	}
}
