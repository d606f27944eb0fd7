/*
 * Shows a pre-5.6 setup that matches a known preset as a fixed four-letter code instead of its
 * computed checksum. The code is fixed at construction, and its letters use the UI's
 * checksum.foreground colour on a transparent background.
 */
package com.ur.safety.checksum;

import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.SafetyChecksum;

import java.awt.Color;

import javax.swing.UIManager;

public class LegacyPresetSafetyChecksum extends AbstractSafetyCheckSum {

    private final SafetyChecksumGenerator generator;
    private final String presetChecksum;

    public LegacyPresetSafetyChecksum(SafetyChecksumGenerator generator, SafetySetup safetySetup) {
        this.generator = generator;
        this.presetChecksum = checksumToPreset(generator.generateChecksum(safetySetup));
    }

    private String checksumToPreset(String checksum) {
        // Presets are checked in this order and the first match wins. A checksum that matches none
        // throws PresetNotFoundException, which is why callers check for a preset first.
        if (generator.getVerySafePreset().equals(checksum)) return "AAAA";
        if (generator.getLowSpeedPreset().equals(checksum)) return "BBBB";
        if (generator.getDefaultPreset().equals(checksum)) return "CCCC";
        if (generator.getFullSpeedPreset().equals(checksum)) return "DDDD";
        throw new PresetNotFoundException();
    }

    @Override
    public String getString() {
        return presetChecksum;
    }

    @Override
    public int getLength() {
        return presetChecksum.length();
    }

    @Override
    public char getLetter(int i) {
        return presetChecksum.charAt(i);
    }

    @Override
    public Color getLetterColor(int i) {
        return UIManager.getColor("checksum.foreground");
    }

    @Override
    public Color getBackgroundColor(int i) {
        // With a transparent background, toHTML emits only font-colour markup for each letter.
        return TRANSPARENT_COLOR;
    }

}
