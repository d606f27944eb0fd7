/*
 * Paints a checksum as a square grid of coloured letter cells inside a fixed 48 by 48 icon.
 * paintIcon first puts a bold 16-point antialiased font on the graphics. paintGrid then makes a
 * grid whose side is the rounded-up square root of the checksum length. Each character is drawn
 * with its own letter and background colour taken from the SafetyChecksum. Grid cells past the
 * last character are left unpainted.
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

public class LegacySafetyChecksumIcon implements Icon {
    
    private static final int ICON_SIZE = 48;
    private static final float FONT_SIZE = 16;
    
    private final SafetyChecksum checksum;
    
    public LegacySafetyChecksumIcon(final SafetyChecksum checksum) {
        this.checksum = checksum;
    }

    @Override
    public int getIconWidth() {
        return ICON_SIZE;
    }

    @Override
    public int getIconHeight() {
        return getIconWidth();
    }

    @Override
    public void paintIcon(final Component c, final Graphics graphics, final int x, final int y) {
        // Assumes the Swing painting context passes a Graphics2D; any other Graphics makes this
        // cast throw ClassCastException.
        final Graphics2D g = (Graphics2D) graphics;
        // The font has to be set before paintGrid, because paintLetter centres each letter using
        // the current font metrics.
        configureFonts(g);
        paintGrid(g, x, y);
    }
    
    private void configureFonts(final Graphics2D g2) {
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // deriveFont with an int changes only the style, and the float overload then sets the size
        // to 16.
        final Font font = g2.getFont().deriveFont(Font.BOLD).deriveFont(FONT_SIZE);
        g2.setFont(font);
    }
    
    private void paintGrid(final Graphics2D g, final int x, final int y) {
        
        // Worked example: 4 characters give a 2 by 2 grid of 24-pixel cells. 8 characters give
        // ceil(2.83) = 3, so a 3 by 3 grid of 16-pixel cells with one cell empty. An empty
        // checksum gives 0 here, and the division below throws ArithmeticException.
        final int cellCountSqrt = (int) Math.ceil(Math.sqrt(checksum.getLength()));
        final int cellSize = ICON_SIZE / cellCountSqrt;
        
        // cell counts the cells row by row, so letters fill left to right and then top to bottom.
        int cell = 0;
        for (int cellY = 0; cellY < cellCountSqrt; cellY++) {
            for (int cellX = 0; cellX < cellCountSqrt; cellX++, cell++) {
                
                // Skips the spare cells when the length is not a perfect square.
                if (cell < checksum.getLength()) {
                    
                    final int cx = x + (cellX * cellSize);
                    final int cy = y + (cellY * cellSize);
                    
                    paintLetter(g, cx, cy, cellSize, cellSize, "" +  checksum.getLetter(cell), checksum.getLetterColor(cell), checksum.getBackgroundColor(cell));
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
        // The width difference is halved in integer arithmetic before widening. The baseline goes
        // one ascent below the vertically centred top; for a 24-pixel cell and a 16-pixel ascent
        // it lands at y + 4 + 16.
        final double letterX = x + (w - letterWidth) / 2;
        final double letterY = y + (h - letterHeight) / 2 + letterHeight;
        g.drawString(letter, (int) letterX, (int) letterY);
    }

}
