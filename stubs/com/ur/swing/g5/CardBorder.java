/*
 * Stand-in for the host program's part: the titled frame around a card of a screen.
 */
package com.ur.swing.g5;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

public class CardBorder extends TitledBorder {

    public CardBorder(String title) {
        super(BorderFactory.createLineBorder(Color.GRAY), title);
    }
}
