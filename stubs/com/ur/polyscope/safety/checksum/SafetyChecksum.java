/*
 * Stand-in for the host program's part: a safety checksum as it is shown to the user: a row of
 * letters, each with its letter colour and its background colour (TRANSPARENT_COLOR for none),
 * also given as HTML. NULL stands for "no checksum": it has no letters and its HTML is empty, so a
 * label showing it is blank. The module implements the others.
 */
package com.ur.polyscope.safety.checksum;

import java.awt.Color;

public interface SafetyChecksum {

    /** A fully transparent colour: the background of a letter that has none. */
    Color TRANSPARENT_COLOR = new Color(0, 0, 0, 0);

    /** No checksum: no letters. Equal only to itself. */
    SafetyChecksum NULL = new SafetyChecksum() {

        @Override
        public String toHTML() {
            return "";
        }

        @Override
        public String getString() {
            return "";
        }

        @Override
        public int getLength() {
            return 0;
        }

        @Override
        public char getLetter(int index) {
            return getString().charAt(index);
        }

        @Override
        public Color getLetterColor(int index) {
            return TRANSPARENT_COLOR;
        }

        @Override
        public Color getBackgroundColor(int index) {
            return TRANSPARENT_COLOR;
        }

        @Override
        public String toString() {
            return "SafetyChecksum.NULL";
        }
    };

    /** The letters, each in its colours, as HTML text (without the html element). */
    String toHTML();

    String getString();

    int getLength();

    char getLetter(int index);

    Color getLetterColor(int index);

    Color getBackgroundColor(int index);
}
