/*
 * Stand-in for the host program's part: the card area of the main window. Cards are created
 * through the injector on first use and shown one at a time; Swing tells a card it is shown or
 * hidden through its component events.
 */
package com.ur.swing.card;

import com.google.inject.Injector;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.JPanel;

@Singleton
public class FlipManager {

    private final Injector injector;
    private final JPanel cardArea = new JPanel(new CardLayout());
    private final Map<Class<?>, Component> cards = new HashMap<>();

    @Inject
    public FlipManager(Injector injector) {
        this.injector = injector;
    }

    public JPanel getCardArea() {
        return cardArea;
    }

    public Component getCardPanel(Class<?> cardClass) {
        return cards.computeIfAbsent(cardClass, type -> {
            Component card = (Component) injector.getInstance(type);
            cardArea.add(card, type.getName());
            return card;
        });
    }

    public void show(Class<?> cardClass) {
        getCardPanel(cardClass);
        ((CardLayout) cardArea.getLayout()).show(cardArea, cardClass.getName());
    }
}
