/*
 * Paints a checksum as two rows of letter cells in an icon 48 pixels high and 26 pixels wide for
 * each group of four characters. paintIcon first sets a bold 16-point antialiased font. paintGrid
 * then lays the characters out row by row, filling each cell's background and centring its letter,
 * with colours taken from the SafetyChecksum.
 */
package com.ur.safety.checksum;

import com.ur.polyscope.safety.checksum.SafetyChecksum;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

public class SafetyChecksumIcon implements Icon {
    
    private static final int ICON_WIDTH = 26;
    private static final int ICON_HEIGHT = 48;
    private static final float FONT_SIZE = 16;
    
    private final SafetyChecksum checksum;
    
    public SafetyChecksumIcon(final SafetyChecksum checksum) {
        this.checksum = checksum;
    }

    @Override
    public int getIconWidth() {
        // Integer division: 8 characters give 2 groups and a width of 52; 6 characters give 1
        // group and 26; fewer than 4 characters give a width of 0.
        return ICON_WIDTH * (checksum.getLength() / 4);
    }

    @Override
    public int getIconHeight() {
        return ICON_HEIGHT;
    }

    @Override
    public void paintIcon(final Component c, final Graphics graphics, final int x, final int y) {
        final Graphics2D g = (Graphics2D) graphics;
        configureFonts(g);
        paintGrid(g, x, y);
    }
    
    private void configureFonts(final Graphics2D g2) {
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        final Font font = g2.getFont().deriveFont(Font.BOLD).deriveFont(FONT_SIZE);
        g2.setFont(font);
    }
    
    private void paintGrid(final Graphics2D g, final int x, final int y) {
        
        // Worked example: for 8 characters there are 2 groups, so 4 columns. Two rows of 4 hold
        // all 8 characters in cells 13 pixels wide (52 / 4) and 24 pixels high.
        final int colSize = (checksum.getLength() / 4) * 2;
        final int cellHeight = getIconHeight() / 2;
        final int cellWidth = getIconWidth() / colSize;
        
        int cell = 0;
        // The row count is fixed at two, so the first row holds characters 0 to colSize-1 and the
        // second row holds the next colSize.
        for (int cellY = 0; cellY < 2; cellY++) {
            for (int cellX = 0; cellX < colSize; cellX++, cell++) {
                
                // Leaves a cell blank when the grid has more cells than characters.
                if (cell < checksum.getLength()) {
                    
                    final int cx = x + (cellX * cellWidth);
                    final int cy = y + (cellY * cellHeight);
                    
                    paintLetter(g, cx, cy, cellWidth, cellHeight, "" +  checksum.getLetter(cell), checksum.getLetterColor(cell), checksum.getBackgroundColor(cell));
                }
            }
        }
    }
    
    private void paintLetter(final Graphics2D g, final int x, final int y, final int w, final int h,
            final String letter,
            final Color letterColor,
            final Color backgroundColor) {
        
        g.setColor(backgroundColor);
        g.fillRect(x, y, w, h);
        
        final FontMetrics fm = g.getFontMetrics();
        final int letterHeight = fm.getAscent();
        final int letterWidth = fm.stringWidth(letter);
        
        g.setColor(letterColor);
        // The same centring as in the legacy icon. For a 13-pixel cell and a 9-pixel glyph, the
        // letter starts 2 pixels in from the cell edge.
        final double letterX = x + (w - letterWidth) / 2;
        final double letterY = y + (h - letterHeight) / 2 + letterHeight;
        g.drawString(letter, (int) letterX, (int) letterY);
    }

}
