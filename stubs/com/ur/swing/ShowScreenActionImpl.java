/*
 * Stand-in for the host program's part: a menu action that shows a card of the main window. The
 * card is given by its class and created through the injector.
 */
package com.ur.swing;

import com.ur.swing.card.FlipManager;

import java.awt.event.ActionEvent;

import javax.inject.Inject;
import javax.swing.AbstractAction;
import javax.swing.Icon;

public class ShowScreenActionImpl extends AbstractAction {

    private final Class<?> cardClass;

    @Inject
    private FlipManager flipManager;

    public ShowScreenActionImpl(Class<?> cardClass, Icon icon) {
        super(null, icon);
        this.cardClass = cardClass;
    }

    public Class<?> getCardClass() {
        return cardClass;
    }

    protected FlipManager getFlipManager() {
        return flipManager;
    }

    /**
     * Runs before the card is shown.
     */
    protected void performBefore() {
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        performBefore();
        flipManager.show(cardClass);
    }
}
