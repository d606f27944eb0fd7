/*
 * Stand-in for the host program's part: one icon built from several. The first icon is the base;
 * the others are stacked top to bottom in a column to its right (the first as a superscript, the
 * last as a subscript), with the given gap in pixels between base and column and between the
 * column's icons. The base is centred vertically.
 */
package com.ur.util.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class CompoundIcon implements Icon {

    private final int gap;
    private final Icon base;
    private final Icon[] column;

    public CompoundIcon(int gap, Icon base, Icon... column) {
        this.gap = gap;
        this.base = base;
        this.column = column.clone();
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        int height = getIconHeight();
        base.paintIcon(c, g, x, y + (height - base.getIconHeight()) / 2);
        int columnX = x + base.getIconWidth() + gap;
        int columnY = y + (height - columnHeight()) / 2;
        for (Icon each : column) {
            each.paintIcon(c, g, columnX, columnY);
            columnY += each.getIconHeight() + gap;
        }
    }

    @Override
    public int getIconWidth() {
        int columnWidth = 0;
        for (Icon each : column) {
            columnWidth = Math.max(columnWidth, each.getIconWidth());
        }
        return column.length == 0 ? base.getIconWidth() : base.getIconWidth() + gap + columnWidth;
    }

    @Override
    public int getIconHeight() {
        return Math.max(base.getIconHeight(), columnHeight());
    }

    private int columnHeight() {
        int height = 0;
        for (Icon each : column) {
            height += each.getIconHeight();
        }
        return column.length == 0 ? 0 : height + gap * (column.length - 1);
    }
}
