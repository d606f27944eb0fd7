/*
 * Wraps the injected safety IO panel in a card panel adapter.
 */
package com.ur.safety.io;

import com.ur.safety.util.infrastructure.CardPanelAdapter;

import javax.inject.Inject;

public class SafetyIOCardPanel extends CardPanelAdapter<SafetyIOPanel> {

  @Inject
  public SafetyIOCardPanel(SafetyIOPanel panel) {
    super(panel);
  }
}
