/*
 * Shows the full generated checksum as upper-case hexadecimal, drawn in the UI checksum foreground
 * colour on a transparent background at every index.
 */
package com.ur.safety.checksum;

import com.ur.lang.StringUtils;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.SafetyChecksum;

import java.awt.Color;

import javax.swing.UIManager;

class SafetyChecksumImpl extends AbstractSafetyCheckSum {

    private final String checksum;

    SafetyChecksumImpl(final SafetyChecksumGenerator generator, final SafetySetup safetySetup) {
        final long longChecksym = Long.parseLong(generator.generateChecksum(safetySetup));
        // Worked example: "305419896" becomes "12345678", and "255" becomes "ff", padded to
        // "000000FF". A negative value gives all 16 hex digits of its two's-complement form.
        checksum = StringUtils.padLeftWith(Long.toHexString(longChecksym), "0", 8).toUpperCase();
    }

    @Override
    public String getString() {
        return checksum;
    }

    @Override
    public int getLength() {
        return checksum.length();
    }

    @Override
    public char getLetter(int index) {
        return checksum.charAt(index);
    }

    @Override
    public Color getLetterColor(int index) {
        return UIManager.getColor("checksum.foreground");
    }

    @Override
    public Color getBackgroundColor(int index) {
        return SafetyChecksum.TRANSPARENT_COLOR;
    }

}
