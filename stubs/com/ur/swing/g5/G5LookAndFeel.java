/*
 * Stand-in for the host program's part: colours of the host's look and feel. The host's own keys
 * in the UI defaults (here "checksum.foreground", the colour of a safety checksum's letters) are
 * put there by installDefaults, which the program's start calls before it builds any view.
 */
package com.ur.swing.g5;

import java.awt.Color;

import javax.swing.UIManager;

public final class G5LookAndFeel {

    /** The background between the cards of a screen. */
    public static final Color BETWEEN_CARD_COLOR = new Color(0xE4E4E4);

    /** The colour of a safety checksum's letters. */
    private static final Color CHECKSUM_FOREGROUND = new Color(0x202020);

    private G5LookAndFeel() {
    }

    public static void installDefaults() {
        UIManager.put("checksum.foreground", CHECKSUM_FOREGROUND);
    }
}
