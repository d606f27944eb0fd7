/*
 * Base for safety checksums that builds HTML rendering, equality and hashing from the subclass's
 * getString() and its per-letter colours. Two checksums are equal only when they are the same
 * concrete class and have the same string, and the hash follows that string.
 */
package com.ur.safety.checksum;

import com.ur.polyscope.safety.checksum.SafetyChecksum;
import com.ur.util.swing.HTML;

import java.awt.Color;

public abstract class AbstractSafetyCheckSum implements SafetyChecksum {

    @Override
    public String toHTML() {
        StringBuilder sb = new StringBuilder();
        String checksum = getString();
        for (int i = 0; i < checksum.length(); i++) {
            String html = "" + checksum.charAt(i);
            // Background markup is added only for letters whose background is not
            // TRANSPARENT_COLOR, and the foreground-colour call then receives the already wrapped
            // text.
            if (!getBackgroundColor(i).equals(TRANSPARENT_COLOR)) html = HTML.fontBackgroundColor(toHexColorString(getBackgroundColor(i)), html);
            html = HTML.fontColor(toHexColorString(getLetterColor(i)), html);
            sb.append(html);
        }
        return sb.toString();
    }

    private String toHexColorString(Color color) {
        // Masking drops the alpha byte and OR-ing 0x01000000 forces seven hex digits, so
        // substring(1) yields six zero-padded digits: blue 0xff0000ff becomes 0x010000ff, then
        // "10000ff", then "0000ff".
        return Integer.toHexString(color.getRGB() & 0x00ffffff | 0x01000000).substring(1);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AbstractSafetyCheckSum that = (AbstractSafetyCheckSum) o;
        if (!getString().equals(that.getString())) return false;
        return true;
    }

    public int hashCode() {
        return getString().hashCode();
    }
}
