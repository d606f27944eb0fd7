/*
 * Stand-in for the host program's part: program-wide settings: the user interface language, the
 * unit system (metric unless a test sets otherwise), development mode (system property
 * "ur.development", default off) and the modifications of the program's standard behaviour that
 * are switched on (system property "ur.modifications": their names, separated by commas; default
 * none).
 */
package com.ur.view;

import com.ur.polyscope.valueobjects.converters.UnitType;
import com.ur.swing.LanguageConfiguration;

import java.util.Arrays;

public final class Settings {

    /** Changes of the program's standard behaviour that a robot installation can switch on. */
    public enum PolyScopeModification {
        SEND_MODIFIED_JOINT_POSITION_LIMITS_FOR_WRIST3_TO_CONTROLLER
    }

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

    public static boolean hasPolyScopeModification(PolyScopeModification modification) {
        return Arrays.stream(System.getProperty("ur.modifications", "").split(","))
                .anyMatch(name -> name.trim().equals(modification.name()));
    }
}
