/*
 * Stand-in for the host program's part: an icon that takes up its size and paints nothing, used to
 * keep a slot's size when there is nothing to show.
 */
package com.ur.util.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class EmptyIcon implements Icon {

    public static final EmptyIcon _12X12 = new EmptyIcon(12, 12);

    private final int width;
    private final int height;

    public EmptyIcon(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }
}
