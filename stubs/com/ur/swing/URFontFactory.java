/*
 * Stand-in for the host program's part: the look and feel's label font, and fonts relative to it
 * in another style or size.
 */
package com.ur.swing;

import java.awt.Font;

import javax.swing.UIManager;

public class URFontFactory {

    public enum Style {
        BOLD(Font.BOLD),
        ITALIC(Font.ITALIC);

        private final int awtStyle;

        Style(int awtStyle) {
            this.awtStyle = awtStyle;
        }
    }

    public enum Size {
        SMALL(0.85f),
        MEDIUM(1f);

        private final float scale;

        Size(float scale) {
            this.scale = scale;
        }
    }

    /** The look and feel's label font. */
    public Font getDefaultFont() {
        return UIManager.getFont("Label.font");
    }

    public Font getRelativeFont(Style style) {
        return UIManager.getFont("Label.font").deriveFont(style.awtStyle);
    }

    public Font getRelativeFont(Style style, Size size) {
        return getRelativeFont(size).deriveFont(style.awtStyle);
    }

    public Font getRelativeFont(Size size) {
        Font font = UIManager.getFont("Label.font");
        return font.deriveFont(font.getSize2D() * size.scale);
    }
}
