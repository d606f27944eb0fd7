/*
 * Stand-in for the host program's part: the card area of the main window. Cards are created
 * through the injector on first use and shown one at a time; Swing tells a card it is shown or
 * hidden through its component events. A category header's card is kept in a bar below the card
 * area, where it stays visible beside every card of its category. A SafetyTabNavigationEvent
 * fired on the event manager shows the card it names. A card the host built itself (a plug-in's
 * node screen, addCard) belongs to no category: while it shows, the bar is hidden.
 */
package com.ur.swing.card;

import com.google.inject.Injector;
import com.ur.polyscope.viewfacade.safety.SafetyTabNavigationEvent;
import com.ur.util.event.EventManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.JPanel;

@Singleton
public class FlipManager {

    private final Injector injector;
    private final JPanel cardArea = new JPanel(new CardLayout());
    private final JPanel bar = new JPanel(new BorderLayout());
    private final Set<Class<?>> barCards = new HashSet<>();
    private final Map<Class<?>, Component> cards = new HashMap<>();
    private final Map<Component, String> addedCards = new HashMap<>();

    @Inject
    public FlipManager(Injector injector, EventManager eventManager) {
        this.injector = injector;
        eventManager.addStrongListener(SafetyTabNavigationEvent.class, this::show);
    }

    public JPanel getCardArea() {
        return cardArea;
    }

    public JPanel getBar() {
        return bar;
    }

    /**
     * The card of this class goes to the bar instead of the card area.
     */
    public void putInBar(Class<?> cardClass) {
        barCards.add(cardClass);
    }

    public Component getCardPanel(Class<?> cardClass) {
        return cards.computeIfAbsent(cardClass, type -> {
            Component card = (Component) injector.getInstance(type);
            if (barCards.contains(type)) {
                bar.add(card, BorderLayout.CENTER);
            } else {
                cardArea.add(card, type.getName());
            }
            return card;
        });
    }

    /** Adds a card that the host built itself; show(Component) shows it. */
    public void addCard(Component card) {
        String name = "added" + addedCards.size();
        addedCards.put(card, name);
        cardArea.add(card, name);
    }

    /** Shows the given card, if it is one of this card area's cards. */
    public void show(Component card) {
        String added = addedCards.get(card);
        if (added != null) {
            bar.setVisible(false);
            ((CardLayout) cardArea.getLayout()).show(cardArea, added);
            return;
        }
        for (Map.Entry<Class<?>, Component> each : cards.entrySet()) {
            if (each.getValue() == card) {
                show(each.getKey());
                return;
            }
        }
    }

    public void show(Class<?> cardClass) {
        getCardPanel(cardClass);
        bar.setVisible(true);
        if (!barCards.contains(cardClass)) {
            ((CardLayout) cardArea.getLayout()).show(cardArea, cardClass.getName());
        }
    }
}
