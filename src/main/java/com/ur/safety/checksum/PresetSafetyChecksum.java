/*
 * Replaces a generated checksum with a fixed eight-letter label when it equals one of the
 * generator's four preset checksums; any other value makes construction throw
 * PresetNotFoundException. The label is drawn at every index in the UI's checksum foreground
 * colour on the transparent background.
 */
package com.ur.safety.checksum;

import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.SafetyChecksum;

import java.awt.Color;

import javax.swing.UIManager;

public class PresetSafetyChecksum extends AbstractSafetyCheckSum {
    
    private final String presetChecksum;
    private final SafetyChecksumGenerator generator;
    
    public PresetSafetyChecksum(final SafetyChecksumGenerator generator, final SafetySetup safetySetup) {
        this.generator = generator;
        presetChecksum = checksumToPreset(generator.generateChecksum(safetySetup));
    }
    
    /**
     * Checks the presets in the order very safe, low speed, default, full speed, and the first
     * equal one wins. The preset value is the receiver of equals, so a null checksum matches
     * nothing and throws.
     */
    private String checksumToPreset(String checksum) {
        
        if (generator.getVerySafePreset().equals(checksum)) {
            return "AAAAAAAA";
        }
        if (generator.getLowSpeedPreset().equals(checksum)) {
            return "BBBBBBBB";
        }
        if (generator.getDefaultPreset().equals(checksum)) {
            return "CCCCCCCC";
        }
        if (generator.getFullSpeedPreset().equals(checksum)) {
            return "DDDDDDDD";
        }
        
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
    public char getLetter(final int i) {
        return presetChecksum.charAt(i);
    }

    @Override
    public Color getLetterColor(final int i) {
        // The index is ignored; every letter uses the colour from the UI defaults, which can be
        // null if that key is not defined.
        return UIManager.getColor("checksum.foreground");
    }

    @Override
    public Color getBackgroundColor(final int i) {
        return SafetyChecksum.TRANSPARENT_COLOR;
    }

}
