/*
 * Static access to safety configuration: the checksum version, the controller config path and the
 * PROFIsafe and dynamic-limit flags come from one properties store named "safety.properties",
 * while language, units and development mode are passed through to com.ur.view.Settings. The
 * private constructor keeps the class from being instantiated.
 */
package com.ur.safety;

import com.ur.lang.persist.WriteableModuleSettings;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.polyscope.safety.checksum.VersionComponent;
import com.ur.polyscope.valueobjects.converters.UnitType;
import com.ur.swing.LanguageConfiguration;

public final class Settings {

    private Settings() {
    }

    private static final String LATEST_CHECKSUM_VERSION = "latestChecksumVersion";
    private static final String CONTROLLER_CONFIGURATION_AND_SETTINGS_PATH = "controllerConfigAndSettingsPath";
    private static final String PROFISAFE_ENABLED = "profisafeEnabled";
    public static final String DYNAMIC_SAFETY_LIMITS_ENABLED = "dynamicSafetyEnabled";
    /**
     * One store shared by every property getter here; the key constants above name its entries.
     */
    private static final WriteableModuleSettings safetySettings = new WriteableModuleSettings("safety.properties");


    public static ChecksumVersion getFirstG5ChecksumVersion() {
        return ChecksumVersion.VERSION_5_0;
    }

    /**
     * An explicit latestChecksumVersion property always wins; otherwise the built-in latest
     * version is used, raised to VERSION_5_9 only when it is earlier than that and dynamic limits
     * are enabled.
     */
    public static ChecksumVersion getLatestChecksumVersion() {
        ChecksumVersion latestVersion = VersionComponent.LATEST_VERSION;
        if (safetySettings.properties().containsKey(LATEST_CHECKSUM_VERSION)) {
            // The key was just found present, so the default argument is not reached; the stored
            // text goes to fromString as is.
            String safetyVersionFromProperties = safetySettings.properties().getProperty(LATEST_CHECKSUM_VERSION, latestVersion.toString());
            return ChecksumVersion.fromString(safetyVersionFromProperties);
        } else {
            // In case user have not configured firm and limits in properties file simulate latest version being 5.9 if dynamic limits are enabled.
            if (latestVersion.before(ChecksumVersion.VERSION_5_9) && (isDynamicSafetyLimitsEnabled())) {
                return ChecksumVersion.VERSION_5_9;
            } else {
                return latestVersion;
            }
        }
    }

    public static String getControllerConfigurationAndSettingsPath() {
        // Yields null when the key is absent, so callers must handle a missing path.
        return safetySettings.properties().getProperty(CONTROLLER_CONFIGURATION_AND_SETTINGS_PATH, null);
    }

    public static LanguageConfiguration.SupportedLanguage getLanguage() {
        return com.ur.view.Settings.getLanguage();
    }

    public static UnitType getUnits() {
        return com.ur.view.Settings.getUnits();
    }

    public static boolean isRunningInDevelopmentMode() {
        return com.ur.view.Settings.isRunningInDevelopmentMode();
    }

    public static void setUnitsForTesting(UnitType units) {
        com.ur.view.Settings.setUnitsForTesting(units);
    }

    public static boolean isProfisafeEnabled() {
        // A missing key means enabled; any value other than "true" in any letter case parses as
        // false.
        return Boolean.parseBoolean(safetySettings.properties().getProperty(PROFISAFE_ENABLED, "true"));
    }

    public static boolean isDynamicSafetyLimitsEnabled() {
        // A missing key means disabled, which also keeps the 5.9 fallback in
        // getLatestChecksumVersion off.
        return Boolean.parseBoolean(safetySettings.properties().getProperty(DYNAMIC_SAFETY_LIMITS_ENABLED, "false"));
    }
}
