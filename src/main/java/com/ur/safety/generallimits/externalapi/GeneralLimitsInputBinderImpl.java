/*
 * Configures pairs of normal-mode and reduced-mode NumberFields for each general safety limit:
 * display format, input mode, restriction text, and validation strategies that check the value
 * range and that the normal value is not below the reduced one. Force, momentum, speed and
 * stopping-time bounds come from the RobotTool read at construction, while power and stopping
 * distance use fixed bounds. Most bind methods convert their bounds with a units converter and
 * branch on Settings.getUnits().isUS(). The private helpers differ in whether a reduced value
 * above the normal one is reported as a warning or as an error.
 */
package com.ur.safety.generallimits.externalapi;

import com.ur.polyscope.robot.configuration.RobotConfigurationProvider;
import com.ur.polyscope.robot.configuration.RobotTool;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.Settings;
import com.ur.swing.number.Mode;
import com.ur.swing.number.NumberField;
import com.ur.swing.units.UnitsConverter;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.swing.validation.ValidationStrategy.Composite;

import javax.inject.Inject;

import static com.ur.lang.DecimalFormatFactory.createHalfEvenDecimalFormat;
import static com.ur.swing.units.Units.getKgMsConverter;
import static com.ur.swing.units.Units.getMetersConverter;
import static com.ur.swing.units.Units.getMmPerSecondConverter;
import static com.ur.swing.units.Units.getNewtonsConverter;
import static com.ur.swing.units.Units.getTimeConverter;
import static com.ur.swing.units.Units.getWattConverter;
import static com.ur.swing.validation.ValidationFactory.getDecimalPlacesValidator;
import static com.ur.swing.validation.ValidationFactory.getRangeValidator;
import static com.ur.swing.validation.ValidationFactory.getValueAboveValidationStrategy;
import static com.ur.swing.validation.ValidationFactory.getValueBelowValidationStrategy;
import static com.ur.swing.validation.ValidationFactory.getWholeNumberValidator;

public class GeneralLimitsInputBinderImpl implements GeneralLimitsInputBinder {
    /**
     * These are the values of the helpers' allowReducedValueAbove flag. ALLOW reports a reduced
     * value above the normal one as a warning or non-typical result, while RESTRICT reports it as
     * an error alongside the range check.
     */
    private static final boolean ALLOW = true;
    private static final boolean RESTRICT = false;

    /* Small deltas applied before converting momentum limits to imperial units, so that rounding
       does not shrink the allowed range: the minimum is decreased, the maximum is increased.
     */
    private static final double IMPERIAL_POSITIVE_DECIMAL_CORRECTION = 0.005;
    private static final double IMPERIAL_NEGATIVE_DECIMAL_CORRECTION = 0.002;
    private final SafetyTextResource text;
    private final double minForceValue;
    private final double maxForceValue;
    private final double minMomentumValue;
    private final double maxMomentumValue;
    private final double minToolSpeedValue;
    private final double maxToolSpeedValue;
    private final double minElbowSpeedValue;
    private final double maxElbowSpeedValue;
    private final double minStoppingTimeValue;
    private final double maxStoppingTimeValue;

    /**
     * Bounds are copied once from robot.getRobotTool() into final fields, and the bind methods use
     * only these stored numbers, each passed through a converter's convertFrom.
     */
    @Inject
    public GeneralLimitsInputBinderImpl(SafetyTextResource text, RobotConfigurationProvider robot) {
        this.text = text;
        RobotTool robotTool = robot.getRobotTool();
        minForceValue = robotTool.getMinimumForceValue();
        maxForceValue = robotTool.getMaximumForceValue();

        minMomentumValue = robotTool.getMinimumMomentumValue();
        maxMomentumValue = robotTool.getMaximumMomentumValue();

        minToolSpeedValue = robotTool.getMinimumToolSpeedValue();
        maxToolSpeedValue = robotTool.getMaximumToolSpeedValue();

        minElbowSpeedValue = robotTool.getMinimumElbowSpeedValue();
        maxElbowSpeedValue = robotTool.getMaximumElbowSpeedValue();

        minStoppingTimeValue = robotTool.getMinimumStoppingTimeValue();
        maxStoppingTimeValue = robotTool.getMaximumStoppingTimeValue();
    }

    /**
     * Power bounds are fixed at 80 and 1000 and go to the range validator and the text as they
     * are; the watt converter only supplies the unit label. ALLOW makes a normal value below the
     * reduced one a warning, not an error.
     */
    @Override
    public void bindMaxPower(NumberField normal, NumberField reduce) {
        UnitsConverter converter = getWattConverter();

        String limits = text.minimumAndMaximumValue(80L, 1000L, converter.getUnit());
        ValidationStrategy strategy = getRangeValidator(80.0, 1000.0, text.valueOutsideOfRange());

        normal.setWarningValidationStrategy(getValueAboveValidationStrategy(reduce, text.valueMustBeEqualOrAboveReducedValue()));
        reduce.setWarningValidationStrategy(getValueBelowValidationStrategy(normal, text.valueMustBeEqualOrBelowNormalValue()));
        setRestrictionsText(normal, reduce, limits);
        bindPositiveWholeNumberValidation(normal, reduce, strategy, ALLOW);

    }

    /**
     * Imperial momentum is validated as whole numbers with bounds widened and rounded by
     * correctForImperialDecimalPlaces. Metric momentum accepts one decimal; RESTRICT makes a
     * reduced value above normal an error, while extra decimals only raise a warning.
     */
    @Override
    public void bindMaxMomentum(NumberField normal, NumberField reduce) {
        UnitsConverter converter = getKgMsConverter();
        String limits;
        if (Settings.getUnits().isUS()) {
            limits = correctForImperialDecimalPlaces(converter, normal, reduce);
        } else {
            limits = text.minimumAndMaximumValuesTo1Decimals(converter.convertFrom(minMomentumValue), converter.convertFrom(maxMomentumValue), converter.getUnit());
            ValidationStrategy strategy = getRangeValidator(converter.convertFrom(minMomentumValue), converter.convertFrom(maxMomentumValue), text.valueOutsideOfRange());
            bindPositiveTo10thDecimalValidation(normal, reduce, strategy, RESTRICT);
        }
        // Runs after either branch, so both fields show the bounds string built in the chosen
        // branch.
        setRestrictionsText(normal, reduce, limits);
    }

    /**
     * Throws IllegalArgumentException when the minimum is at or below 0.002, because subtracting
     * the negative correction would give zero or less; a minimum of exactly 0.002 would become 0
     * before conversion. Otherwise the minimum is lowered by 0.002 and the maximum raised by 0.005
     * before conversion, and Math.round turns each into the whole-number bound used by both the
     * text and the range validator.
     */
    private String correctForImperialDecimalPlaces(UnitsConverter converter, NumberField normal, NumberField reduce) {
        //additional help for imperial conversion out of precision
        if (minMomentumValue <= IMPERIAL_NEGATIVE_DECIMAL_CORRECTION)
            throw new IllegalArgumentException("minMomentvalue should never be below " + IMPERIAL_NEGATIVE_DECIMAL_CORRECTION + " as this destroys precision for imperial conversion");

        // Text and validator compute the same rounded bounds, so the limits shown match the limits
        // accepted.
        String limits = text.minimumAndMaximumValues(Math.round(converter.convertFrom(minMomentumValue - IMPERIAL_NEGATIVE_DECIMAL_CORRECTION)), Math.round(converter.convertFrom(maxMomentumValue + IMPERIAL_POSITIVE_DECIMAL_CORRECTION)), converter.getUnit());
        ValidationStrategy strategy =
                getRangeValidator(Math.round(converter.convertFrom(minMomentumValue - IMPERIAL_NEGATIVE_DECIMAL_CORRECTION)), Math.round(converter.convertFrom(maxMomentumValue + IMPERIAL_POSITIVE_DECIMAL_CORRECTION)), text.valueOutsideOfRange());
        bindPositiveWholeNumberValidation(normal, reduce, strategy, RESTRICT);
        return limits;
    }

    /**
     * The (long) casts drop any fraction from the displayed bounds only; the range validator
     * receives the full converted values. Both unit systems use whole-number input with RESTRICT.
     */
    @Override
    public void bindMaxStoppingTime(NumberField normal, NumberField reduce) {
        UnitsConverter converter = getTimeConverter();
        String limits = text.minimumAndMaximumValue((long) converter.convertFrom(minStoppingTimeValue), (long) converter.convertFrom(maxStoppingTimeValue), converter.getUnit());
        ValidationStrategy strategy = getRangeValidator(converter.convertFrom(minStoppingTimeValue), converter.convertFrom(maxStoppingTimeValue), text.valueOutsideOfRange());
        setRestrictionsText(normal, reduce, limits);
        bindPositiveWholeNumberValidation(normal, reduce, strategy, RESTRICT);
    }

    /**
     * Bounds are fixed at 0.05 and 4.0 and converted once into a range strategy that both branches
     * share. Imperial fields accept two decimals while the text shows three; metric fields take
     * whole numbers, and the text truncates the converted bounds with (long) casts.
     */
    @Override
    public void bindMaxStoppingDistance(NumberField normal, NumberField reduce) {
        UnitsConverter converter = getMetersConverter();
        final double minStoppingDistance = 0.05;
        final double maxStoppingDistance = 4.0;
        ValidationStrategy strategy = getRangeValidator(converter.convertFrom(minStoppingDistance), converter.convertFrom(maxStoppingDistance), text.valueOutsideOfRange());
        String limits;
        if (Settings.getUnits().isUS()) {
            bindPositiveTo100thDecimalValidation(normal, reduce);
            limits = text.minimumAndMaximumValuesTo3Decimals(converter.convertFrom(minStoppingDistance), converter.convertFrom(maxStoppingDistance), converter.getUnit());
            setErrorValidationStrategy(normal, reduce, strategy);
        } else {
            bindPositiveWholeNumberValidation(normal, reduce, strategy, RESTRICT);
            limits = text.minimumAndMaximumValue((long) converter.convertFrom(minStoppingDistance), (long) converter.convertFrom(maxStoppingDistance), converter.getUnit());
        }
        setRestrictionsText(normal, reduce, limits);
    }

    @Override
    public void bindMaxTcpSpeed(NumberField normal, NumberField reduce) {
        bindMaxSpeed(normal, reduce, minToolSpeedValue, maxToolSpeedValue);
    }

    /**
     * Tool force and elbow force both use the same robot-tool force range through bindMaxForce.
     */
    @Override
    public void bindMaxTcpForce(NumberField normal, NumberField reduce) {
        bindMaxForce(normal, reduce);
    }

    @Override
    public void bindMaxElbowSpeed(NumberField normal, NumberField reduce) {
        bindMaxSpeed(normal, reduce, minElbowSpeedValue, maxElbowSpeedValue);
    }

    /**
     * TCP and elbow speed share this method and differ only in the bounds passed in. Imperial
     * fields take two decimals, with ordering and range as errors. Metric fields take whole
     * numbers with RESTRICT, and their text is built from the unrounded converted bounds.
     */
    private void bindMaxSpeed(NumberField normal, NumberField reduced, double minimumValue, double maximumValue) {
        UnitsConverter converter = getMmPerSecondConverter();
        ValidationStrategy strategy = getRangeValidator(converter.convertFrom(minimumValue), converter.convertFrom(maximumValue), text.valueOutsideOfRange());
        String limits;
        if (Settings.getUnits().isUS()) {
            bindPositiveTo100thDecimalValidation(normal, reduced);
            limits = text.minimumAndMaximumValuesTo2Decimals(converter.convertFrom(minimumValue), converter.convertFrom(maximumValue), converter.getUnit());
            setErrorValidationStrategy(normal, reduced, strategy);
        } else {
            bindPositiveWholeNumberValidation(normal, reduced, strategy, RESTRICT);
            limits = text.minimumAndMaximumValues(converter.convertFrom(minimumValue), converter.convertFrom(maximumValue), converter.getUnit());
        }
        setRestrictionsText(normal, reduced, limits);
    }

    @Override
    public void bindMaxElbowForce(NumberField normal, NumberField reduce) {
        bindMaxForce(normal, reduce);
    }

    /**
     * In metric units this uses ALLOW, so a reduced value above the normal one is only non-typical
     * and only the range check is an error. Imperial fields take two decimals, with ordering and
     * range as errors.
     */
    private void bindMaxForce(NumberField normal, NumberField reduced) {
        UnitsConverter converter = getNewtonsConverter();
        ValidationStrategy strategy = getRangeValidator(converter.convertFrom(minForceValue), converter.convertFrom(maxForceValue), text.valueOutsideOfRange());
        String limits;
        if (Settings.getUnits().isUS()) {
            bindPositiveTo100thDecimalValidation(normal, reduced);
            limits = text.minimumAndMaximumValuesTo2Decimals(converter.convertFrom(minForceValue), converter.convertFrom(maxForceValue), converter.getUnit());
            setErrorValidationStrategy(normal, reduced, strategy);
        } else {
            bindPositiveTo10thDecimalValidation(normal, reduced, strategy, ALLOW);
            limits = text.minimumAndMaximumValuesTo1Decimals(converter.convertFrom(minForceValue), converter.convertFrom(maxForceValue), converter.getUnit());
        }
        setRestrictionsText(normal, reduced, limits);
    }

    /**
     * Both fields always get the same bounds text, because normal and reduced share one range.
     */
    private void setRestrictionsText(NumberField normal, NumberField reduce, String limits) {
        normal.setRestrictionsText(limits);
        reduce.setRestrictionsText(limits);
    }

    /**
     * Switches both fields to the "0" format and whole-number mode before setting validation,
     * which adds a whole-number check to the given range strategy.
     */
    private void bindPositiveWholeNumberValidation(NumberField normal, NumberField reduce, ValidationStrategy strategy, boolean allowReducedValueAbove) {
        normal.setFormat(createHalfEvenDecimalFormat("0"));
        reduce.setFormat(createHalfEvenDecimalFormat("0"));
        normal.setMode(Mode.PositiveWholeNumbers);
        reduce.setMode(Mode.PositiveWholeNumbers);
        setErrorValidationStrategyForWholeNumbers(normal, reduce, strategy, allowReducedValueAbove);
    }

    /**
     * Wraps the range strategy and the whole-number validator in one Composite that both fields
     * share. With the flag set, the ordering checks are warnings and only the composite is an
     * error. Without it, ordering and the composite are both errors, so normal 200 with reduced
     * 250 is rejected.
     */
    private void setErrorValidationStrategyForWholeNumbers(NumberField normal, NumberField reduce,
                                                           ValidationStrategy strategy, boolean allowReduceValueAbove) {
        ValidationStrategy composite = new Composite(strategy, getWholeNumberValidator());
        if (allowReduceValueAbove) {
            normal.setWarningValidationStrategy(getValueAboveValidationStrategy(reduce, text.valueMustBeEqualOrAboveReducedValue()));
            reduce.setWarningValidationStrategy(getValueBelowValidationStrategy(normal, text.valueMustBeEqualOrBelowNormalValue()));
            normal.setErrorValidationStrategy(composite);
            reduce.setErrorValidationStrategy(composite);
        } else {
            normal.setErrorValidationStrategy(getValueAboveValidationStrategy(reduce, text.valueMustBeEqualOrAboveReducedValue()), composite);
            reduce.setErrorValidationStrategy(getValueBelowValidationStrategy(normal, text.valueMustBeEqualOrBelowNormalValue()), composite);
        }
    }

    /**
     * Sets ordering and range as errors with no whole-number check; it is used by the two-decimal
     * imperial paths.
     */
    private void setErrorValidationStrategy(NumberField normal, NumberField reduce, ValidationStrategy strategy) {
        normal.setErrorValidationStrategy(getValueAboveValidationStrategy(reduce, text.valueMustBeEqualOrAboveReducedValue()), strategy);
        reduce.setErrorValidationStrategy(getValueBelowValidationStrategy(normal, text.valueMustBeEqualOrBelowNormalValue()), strategy);
    }

    /**
     * With the flag set, the ordering checks (using the higher-in-reduced message) and the
     * one-decimal check are non-typical, and only the range is an error. Otherwise ordering and
     * range are errors, and the one-decimal check drops to a warning.
     */
    private void bindPositiveTo10thDecimalValidation(NumberField normal, NumberField reduce, ValidationStrategy strategy, boolean allowReduceValueAbove) {
        normal.setFormat(createHalfEvenDecimalFormat("0.0"));
        reduce.setFormat(createHalfEvenDecimalFormat("0.0"));
        normal.setMode(Mode.PositiveNumbers);
        reduce.setMode(Mode.PositiveNumbers);
        ValidationStrategy placement = getDecimalPlacesValidator(1);
        if (allowReduceValueAbove) {
            normal.setNonTypicalValidationStrategy(getValueAboveValidationStrategy(reduce, text.valueIsHigherInReducedThanNormal()), placement);
            reduce.setNonTypicalValidationStrategy(getValueBelowValidationStrategy(normal, text.valueIsHigherInReducedThanNormal()), placement);
            normal.setErrorValidationStrategy(strategy);
            reduce.setErrorValidationStrategy(strategy);
        } else {
            normal.setErrorValidationStrategy(getValueAboveValidationStrategy(reduce, text.valueMustBeEqualOrAboveReducedValue()), strategy);
            reduce.setErrorValidationStrategy(getValueBelowValidationStrategy(normal, text.valueMustBeEqualOrBelowNormalValue()), strategy);
            normal.setWarningValidationStrategy(placement);
            reduce.setWarningValidationStrategy(placement);
        }
    }

    /**
     * Sets only format, mode and a two-decimal warning and leaves the error strategies to the
     * caller; every caller here follows it with setErrorValidationStrategy.
     */
    private void bindPositiveTo100thDecimalValidation(NumberField normal, NumberField reduce) {
        normal.setFormat(createHalfEvenDecimalFormat("0.00"));
        reduce.setFormat(createHalfEvenDecimalFormat("0.00"));
        normal.setMode(Mode.PositiveNumbers);
        reduce.setMode(Mode.PositiveNumbers);
        normal.setWarningValidationStrategy(getDecimalPlacesValidator(2));
        reduce.setWarningValidationStrategy(getDecimalPlacesValidator(2));
    }
}
