/*
 * Stand-in for the host program's part: the safety checksums of the factory presets, for the robot
 * model in use and per checksum version: the checksum (a decimal number, as the module's checksum
 * generators give it) of a new installation's safety setup with the preset's general limits. The
 * program carries them as a fixed table; the table here holds the checksums of a new installation
 * on this stand-in's robot (RobotTool, JointConfigurationSettings), with no settings files, for
 * the versions the module asks for. A version that the table does not hold gives "", which is no
 * checksum.
 */
package com.ur.polyscope.robot.configuration;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RobotChecksum {

    private static final Map<String, Map<FactoryPresetLimits, String>> PRESETS = new HashMap<>();

    static {
        //  version  DEFAULT        FULL_SPEED     LOW_SPEED      VERY_SAFE
        put(1, 0,    "2879824229",  "2325782658",  "2167631779",  "427252428");
        put(3, 2,    "2467649320",  "2987611855",  "3112212974",  "566537345");
        put(5, 0,    "3308384636",  "3093686603",  "1101207592",  "1200230893");
        put(5, 5,    "2100851989",  "7105826",     "4188707905",  "4286813572");
        put(5, 6,    "1008545614",  "1095317369",  "3096430106",  "3198603231");
        put(5, 7,    "3137038299",  "3873422679",  "2467281604",  "1549674306");
        put(5, 8,    "70686381",    "1477594145",  "767708082",   "3801339444");
        put(5, 9,    "2053178958",  "2654203295",  "4148232038",  "4082403566");
    }

    @Inject
    public RobotChecksum() {
    }

    private static void put(int major, int minor, String defaultPreset, String fullSpeed, String lowSpeed,
            String verySafe) {
        Map<FactoryPresetLimits, String> presets = new EnumMap<>(FactoryPresetLimits.class);
        presets.put(FactoryPresetLimits.DEFAULT, defaultPreset);
        presets.put(FactoryPresetLimits.FULL_SPEED, fullSpeed);
        presets.put(FactoryPresetLimits.LOW_SPEED, lowSpeed);
        presets.put(FactoryPresetLimits.VERY_SAFE, verySafe);
        PRESETS.put(major + "." + minor, presets);
    }

    /** The preset's checksum for the checksum version major.minor, or "" when there is none. */
    public String getPreset(FactoryPresetLimits preset, int major, int minor) {
        Map<FactoryPresetLimits, String> presets = PRESETS.get(major + "." + minor);
        return presets == null ? "" : presets.get(preset);
    }

    public String getDefaultPreset_1_0() {
        return getPreset(FactoryPresetLimits.DEFAULT, 1, 0);
    }

    public String getFullSpeedPreset_1_0() {
        return getPreset(FactoryPresetLimits.FULL_SPEED, 1, 0);
    }

    public String getLowSpeedPreset_1_0() {
        return getPreset(FactoryPresetLimits.LOW_SPEED, 1, 0);
    }

    public String getVerySafePreset_1_0() {
        return getPreset(FactoryPresetLimits.VERY_SAFE, 1, 0);
    }

    public String getDefaultPreset_3_2() {
        return getPreset(FactoryPresetLimits.DEFAULT, 3, 2);
    }

    public String getFullSpeedPreset_3_2() {
        return getPreset(FactoryPresetLimits.FULL_SPEED, 3, 2);
    }

    public String getLowSpeedPreset_3_2() {
        return getPreset(FactoryPresetLimits.LOW_SPEED, 3, 2);
    }

    public String getVerySafePreset_3_2() {
        return getPreset(FactoryPresetLimits.VERY_SAFE, 3, 2);
    }

    public String getDefaultPreset_5_0() {
        return getPreset(FactoryPresetLimits.DEFAULT, 5, 0);
    }

    public String getFullSpeedPreset_5_0() {
        return getPreset(FactoryPresetLimits.FULL_SPEED, 5, 0);
    }

    public String getLowSpeedPreset_5_0() {
        return getPreset(FactoryPresetLimits.LOW_SPEED, 5, 0);
    }

    public String getVerySafePreset_5_0() {
        return getPreset(FactoryPresetLimits.VERY_SAFE, 5, 0);
    }
}
