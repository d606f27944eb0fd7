/*
 * Maps each general limits mode to a preset of safety values, then compares or writes those
 * presets against a SafetyLimitsComponent. Every preset is built fresh on each call from four
 * value patterns. Three of the patterns come from fixed constants. The least restricted one takes
 * its tool speed, momentum, elbow speed and stopping time from the robot tool captured at
 * construction. Mode detection tries every mode through isApplied and falls back to
 * CUSTOMIZED_MODE, which has no preset. The SafetySetup overloads only pull the
 * SafetyLimitsComponent out of the setup and delegate to the component overloads.
 */
package com.ur.safety.generallimits.service;

import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.DEFAULT_ELBOW_FORCE;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.DEFAULT_ELBOW_SPEED;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.DEFAULT_FORCE;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.DEFAULT_MOMENTUM;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.DEFAULT_POWER;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.DEFAULT_SPEED;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.DEFAULT_STOPPING_DISTANCE;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.DEFAULT_STOPPING_TIME;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.LOW_ELBOW_FORCE;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.LOW_ELBOW_SPEED;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.LOW_FORCE;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.LOW_MOMENTUM;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.LOW_POWER;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.LOW_SPEED;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.LOW_STOPPING_DISTANCE;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.LOW_STOPPING_TIME;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.MAX_ELBOW_FORCE;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.MAX_FORCE;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.MAX_POWER;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.MAX_STOPPING_DISTANCE;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.VERY_LOW_ELBOW_FORCE;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.VERY_LOW_ELBOW_SPEED;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.VERY_LOW_FORCE;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.VERY_LOW_MOMENTUM;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.VERY_LOW_POWER;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.VERY_LOW_SPEED;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.VERY_LOW_STOPPING_DISTANCE;
import static com.ur.safety.generallimits.domain.GeneralLimitsConstants.VERY_LOW_STOPPING_TIME;
import static com.ur.safety.generallimits.domain.GeneralLimitsMode.CUSTOMIZED_MODE;
import static com.ur.safety.generallimits.domain.GeneralLimitsMode.DEFAULT_MODE;
import static com.ur.safety.generallimits.domain.GeneralLimitsMode.LEAST_RESTRICTED_MODE;
import static com.ur.safety.generallimits.domain.GeneralLimitsMode.MOST_RESTRICTED_MODE;
import static com.ur.safety.generallimits.domain.GeneralLimitsMode.RESTRICTED_MODE;

import com.ur.math.Momentum;
import com.ur.math.Speed;
import com.ur.math.Time;
import com.ur.polyscope.robot.configuration.RobotConfigurationProvider;
import com.ur.polyscope.robot.configuration.RobotTool;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;
import com.ur.safety.generallimits.domain.GeneralLimitsMode;
import com.ur.safety.generallimits.domain.SafetyPreset;
import com.ur.safety.generallimits.domain.SingleModePattern;

import java.util.Arrays;
import java.util.Objects;

import javax.inject.Inject;

public class GeneralLimitsServiceImpl implements GeneralLimitsService {

    /**
     * Captured once from the provider; its limit values are read again each time the least
     * restricted pattern is built.
     */
    private final RobotTool robotTool;

    @Inject
    public GeneralLimitsServiceImpl(RobotConfigurationProvider robot) {
        robotTool = robot.getRobotTool();
    }

    @Override
    public boolean isApplied(GeneralLimitsMode generalLimitsMode, SafetyLimitsComponent safetyLimits) {
        // Modes without a preset, such as CUSTOMIZED_MODE, give null here, so they count as not
        // applied instead of throwing.
        SafetyPreset preset = getPresetForMode(generalLimitsMode);
        if (Objects.nonNull(preset) && preset.isApplied(safetyLimits)) {
            return true;
        }
        return false;
    }

    @Override
    public void applyPreset(GeneralLimitsMode generalLimitsMode, SafetySetup safetySetup) {
        applyPreset(generalLimitsMode, safetySetup.getComponent(SafetyLimitsComponent.class));
    }

    @Override
    public void applyPreset(GeneralLimitsMode generalLimitsMode, SafetyLimitsComponent safetyLimits) {
        SafetyPreset preset = getPresetForMode(generalLimitsMode);
        // Unlike isApplied, a mode without a preset is an error here: applying CUSTOMIZED_MODE
        // throws instead of leaving the limits untouched.
        if (Objects.isNull(preset)) {
            throw new IllegalStateException("No preset is associated with mode " + generalLimitsMode);
        }
        preset.applyTo(safetyLimits);
    }

    @Override
    public GeneralLimitsMode getMode(SafetySetup safetySetup) {
        return getMode(safetySetup.getComponent(SafetyLimitsComponent.class));
    }

    @Override
    public GeneralLimitsMode getMode(SafetyLimitsComponent component) {
        // Modes are tried in GeneralLimitsMode declaration order and the first match wins. If two
        // presets ever matched the same component, the earlier-declared mode is reported.
        // CUSTOMIZED_MODE never matches through isApplied because it has no preset; it is returned
        // only as the fallback when nothing matches.
        return Arrays.stream(GeneralLimitsMode.values())
                .filter(mode -> isApplied(mode, component))
                .findFirst().orElse(CUSTOMIZED_MODE);
    }

    @Override
    public SingleModePattern getPattern(GeneralLimitsMode generalLimitsMode) {
        // Returns the same pattern the mode's preset uses for normal mode. Any other mode,
        // including CUSTOMIZED_MODE, gives null, so callers must check the result.
        if (LEAST_RESTRICTED_MODE == generalLimitsMode) {
            return getLeastRestrictedPattern();
        }
        if (DEFAULT_MODE == generalLimitsMode) {
            return getDefaultPattern();
        }
        if (RESTRICTED_MODE == generalLimitsMode) {
            return getRestrictedPattern();
        }
        if (MOST_RESTRICTED_MODE == generalLimitsMode) {
            return getMostRestrictedPattern();
        }

        return null;
    }

    /**
     * Each preset pairs a normal-mode pattern with the next stricter pattern for reduced mode. For
     * example, DEFAULT_MODE uses the default values for normal and the low values for reduced. The
     * most restricted mode has nothing stricter, so it uses the very-low pattern for both.
     */
    private SafetyPreset getPresetForMode(GeneralLimitsMode generalLimitsMode) {
        if (LEAST_RESTRICTED_MODE == generalLimitsMode) {
            SingleModePattern normalMode = getLeastRestrictedPattern();
            SingleModePattern reducedMode = getDefaultPattern();
            return new SafetyPreset(normalMode, reducedMode);
        }
        if (DEFAULT_MODE == generalLimitsMode) {
            SingleModePattern normalMode = getDefaultPattern();
            SingleModePattern reducedMode = getRestrictedPattern();
            return new SafetyPreset(normalMode, reducedMode);
        }
        if (RESTRICTED_MODE == generalLimitsMode) {
            SingleModePattern normalMode = getRestrictedPattern();
            SingleModePattern reducedMode = getMostRestrictedPattern();
            return new SafetyPreset(normalMode, reducedMode);
        }
        if (MOST_RESTRICTED_MODE == generalLimitsMode) {
            SingleModePattern normalMode = getMostRestrictedPattern();
            SingleModePattern reducedMode = getMostRestrictedPattern();
            return new SafetyPreset(normalMode, reducedMode);
        }

        return null;
    }

    private SingleModePattern getLeastRestrictedPattern() {
        // Tool speed, momentum, elbow speed and stopping time are read from the robot tool as SI
        // values, so this pattern can differ between tools. Force, power, elbow force and stopping
        // distance are fixed maximum constants.
        Speed maxToolSpeed = Speed.from(robotTool.getMaximumToolSpeedValue(), Speed.Unit.SI);
        Momentum maxMomentum = Momentum.create(robotTool.getMaximumMomentumValue(), Momentum.Unit.SI);
        Speed maxElbowSpeed = Speed.from(robotTool.getMaximumElbowSpeedValue(), Speed.Unit.SI);
        Time maxStoppingTime = Time.from(robotTool.getMaximumStoppingTimeValue(), Time.Unit.SI);

        // SingleModePattern takes its values in this order: force, power, tool speed, momentum,
        // elbow force, elbow speed, stopping distance, stopping time. The three constant-based
        // patterns below keep the same order.
        return new SingleModePattern(MAX_FORCE, MAX_POWER, maxToolSpeed, maxMomentum, MAX_ELBOW_FORCE, maxElbowSpeed,
                MAX_STOPPING_DISTANCE, maxStoppingTime);
    }

    private SingleModePattern getDefaultPattern() {
        return new SingleModePattern(DEFAULT_FORCE, DEFAULT_POWER, DEFAULT_SPEED, DEFAULT_MOMENTUM, DEFAULT_ELBOW_FORCE,
                DEFAULT_ELBOW_SPEED, DEFAULT_STOPPING_DISTANCE, DEFAULT_STOPPING_TIME);
    }

    private SingleModePattern getRestrictedPattern() {
        return new SingleModePattern(LOW_FORCE, LOW_POWER, LOW_SPEED, LOW_MOMENTUM, LOW_ELBOW_FORCE, LOW_ELBOW_SPEED,
                LOW_STOPPING_DISTANCE, LOW_STOPPING_TIME);
    }

    private SingleModePattern getMostRestrictedPattern() {
        return new SingleModePattern(VERY_LOW_FORCE, VERY_LOW_POWER, VERY_LOW_SPEED, VERY_LOW_MOMENTUM,
                VERY_LOW_ELBOW_FORCE, VERY_LOW_ELBOW_SPEED, VERY_LOW_STOPPING_DISTANCE, VERY_LOW_STOPPING_TIME);
    }
}
