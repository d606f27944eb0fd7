/*
 * Declares where checksum strings for a safety setup come from, together with four preset
 * checksums and the checksum version they belong to. NULL is a stateless implementation that
 * reports ChecksumVersion.NULL and returns an empty string from every string method.
 */
package com.ur.safety.checksum;

import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.ChecksumVersion;

public interface SafetyChecksumGenerator {

    SafetyChecksumGenerator NULL = new SafetyChecksumGenerator() {

        @Override
        public ChecksumVersion checksumVersion() {
            return ChecksumVersion.NULL;
        }

        @Override
        public String generateChecksum(SafetySetup safety) {
            return "";
        }

        @Override
        public String getDefaultPreset() {
            return "";
        }

        @Override
        public String getFullSpeedPreset() {
            return "";
        }

        @Override
        public String getLowSpeedPreset() {
            return "";
        }

        @Override
        public String getVerySafePreset() {
            return "";
        }
    };

    ChecksumVersion checksumVersion();

    /**
     * LegacySafetyChecksum and SafetyChecksumImpl parse this result as a decimal long.
     * PresetSafetyChecksum compares it for equality with the preset getters.
     */
    String generateChecksum(SafetySetup safetySetup);

    /**
     * Each preset is compared with equals against the output of generateChecksum, so both must use
     * the same text format.
     */
    String getFullSpeedPreset();

    String getDefaultPreset();

    String getLowSpeedPreset();

    String getVerySafePreset();

}
