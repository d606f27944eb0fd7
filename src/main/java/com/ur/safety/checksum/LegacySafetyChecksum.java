/*
 * Turns a generator's decimal checksum string into a short upper-case hex code plus a colour
 * scheme for each character. The constructor parses the number once: the bits above the low 16
 * become the displayed text, and the low 16 bits become four hex colour codes. Each letter at
 * index i is coloured by the colour code at the same index. That code selects one entry in each
 * 16-entry table, one for text and one for background.
 */
package com.ur.safety.checksum;

import com.ur.lang.StringUtils;
import com.ur.polyscope.safety.SafetySetup;

import java.awt.Color;

public class LegacySafetyChecksum extends AbstractSafetyCheckSum {

    private final String checksum;
    private final String colourCodes;

    /**
     * Indexed by a hex colour digit 0–15: digits 0–9 give black text and a–f give white text.
     */
    private final static String[] LETTER_COLOURS = new String[] {
        "#000000",
        "#000000",
        "#000000",
        "#000000",
        "#000000",
        "#000000",
        "#000000",
        "#000000",
        "#000000",
        "#000000",
        "#FFFFFF",
        "#FFFFFF",
        "#FFFFFF",
        "#FFFFFF",
        "#FFFFFF",
        "#FFFFFF",
    };

    /**
     * Indexed by the same hex digit as LETTER_COLOURS, so one digit picks both the text and the
     * background colour of a cell.
     */
    private final static String[] BACKGROUND_COLOURS = new String[] {
        "#6495ED",
        "#DDA0DD",
        "#ADFF2F",
        "#C0C0C0",
        "#00FF7F",
        "#32cd32",
        "#BDB76B",
        "#FFFFFF",
        "#CD5C5C",
        "#D2691E",
        "#000000",
        "#AA11AA",
        "#006400",
        "#980000",
        "#CC66FF",
        "#FF0066",
    };

    public LegacySafetyChecksum(final SafetyChecksumGenerator generator, final SafetySetup safetySetup) {

        // Long.parseLong throws NumberFormatException if the generator returns anything other than
        // a decimal long, so construction fails.
        final long longChecksum = Long.parseLong(generator.generateChecksum(safetySetup));
        // Worked example: generated "305419896" is 0x12345678; shifting right by 16 gives 0x1234,
        // shown as "1234".
        checksum = StringUtils.padLeftWith(Long.toHexString(longChecksum >> 16), "0", 4).toUpperCase();

        // For the same input, the low 16 bits 0x5678 give the codes "5678". These stay lower case,
        // which Character.digit accepts as well as upper case.
        colourCodes = StringUtils.padLeftWith(Long.toHexString(longChecksum & 0xffff), "0", 4);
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
    public char getLetter(final int index) {
        return checksum.charAt(index);
    }

    private char getColourCode(final int index) {
        return colourCodes.charAt(index);
    }

    @Override
    public Color getLetterColor(final int index) {
        // Worked example: colour code '5' gives digit 5 and black text, while 'a' gives digit 10
        // and white text. An index of 4 or more throws because colourCodes holds four characters.
        return Color.decode(LETTER_COLOURS[Character.digit(getColourCode(index), 16)]);
    }

    @Override
    public Color getBackgroundColor(final int index) {
        return Color.decode(BACKGROUND_COLOURS[Character.digit(getColourCode(index), 16)]);
    }

}
