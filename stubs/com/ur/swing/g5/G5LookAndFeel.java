/*
 * Stand-in for the host program's part: colours of the host's look and feel.
 */
package com.ur.swing.g5;

import java.awt.Color;

public final class G5LookAndFeel {

    /** The background between the cards of a screen. */
    public static final Color BETWEEN_CARD_COLOR = new Color(0xE4E4E4);

    private G5LookAndFeel() {
    }
}
