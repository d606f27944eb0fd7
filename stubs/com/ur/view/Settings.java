/*
 * Stand-in for the host program's part: program-wide settings: the user interface language, the
 * unit system (metric unless a test sets otherwise) and development mode (system property
 * "ur.development", default off).
 */
package com.ur.view;

import com.ur.polyscope.valueobjects.converters.UnitType;
import com.ur.swing.LanguageConfiguration;

public final class Settings {

    private static volatile UnitType units = UnitType.METRIC;

    private Settings() {
    }

    public static LanguageConfiguration.SupportedLanguage getLanguage() {
        return LanguageConfiguration.SupportedLanguage.ENGLISH;
    }

    public static UnitType getUnits() {
        return units;
    }

    public static void setUnitsForTesting(UnitType newUnits) {
        units = newUnits;
    }

    public static boolean isRunningInDevelopmentMode() {
        return Boolean.getBoolean("ur.development");
    }
}
