/*
 * Stand-in for the host program's part: sizes of texts on screen.
 */
package com.ur.swing;

import java.awt.Font;

import javax.swing.JLabel;

public final class DimensionUtils {

    private DimensionUtils() {
    }

    /** The width in pixels of the text in a label with that font. */
    public static int getLabelTextWidth(Font font, String text) {
        JLabel label = new JLabel();
        return label.getFontMetrics(font).stringWidth(text);
    }
}
