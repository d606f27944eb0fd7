/*
 * Stand-in for the host program's part: the validation strategies of number fields. A text that is
 * no number fails every number check. A bound read from another field (a bean property, e.g.
 * "text") that is no number is left out, as that field shows its own error.
 */
package com.ur.swing.validation;

import com.ur.lang.DecimalFormatFactory;
import com.ur.lang.PrimitiveUtils;
import com.ur.swing.number.NumberField;
import com.ur.swing.units.UnitsConverter;

import java.text.DecimalFormat;
import java.util.function.DoublePredicate;
import java.util.function.DoubleSupplier;

import javax.swing.JTextField;

public final class ValidationFactory {

    private static final DoubleSupplier NONE = () -> Double.NaN;

    private ValidationFactory() {
    }

    /** min <= value <= max. */
    public static ValidationStrategy getRangeValidator(double min, double max, String message) {
        return between(() -> min, () -> max, message);
    }

    /** min <= value <= max when inclusive, else min < value < max. */
    public static ValidationStrategy getRangeValidator(double min, int max, boolean inclusive, String message) {
        if (inclusive) {
            return getRangeValidator(min, (double) max, message);
        }
        return strategy(value -> value > min && value < max, message);
    }

    /**
     * min <= value <= max, with the bounds in SI units and the text in the converter's unit. The
     * bounds are widened by a little for the rounding in the conversion.
     */
    public static ValidationStrategy getRangeValidator(double min, double max, UnitsConverter converter) {
        double shownMin = converter.convertFrom(min);
        double shownMax = converter.convertFrom(max);
        double slack = 1e-9 * Math.max(1.0, Math.max(Math.abs(shownMin), Math.abs(shownMax)));
        DecimalFormat format = DecimalFormatFactory.createHalfEvenDecimalFormat("0.###");
        String unit = converter.getUnit().isEmpty() ? "" : " " + converter.getUnit();
        return between(() -> shownMin - slack, () -> shownMax + slack,
                "Enter a value from " + format.format(shownMin) + unit + " to " + format.format(shownMax) + unit);
    }

    /** Any number. */
    public static ValidationStrategy getNumberValidator() {
        return strategy(value -> true, "Enter a number");
    }

    /** A number of 0 or more. */
    public static ValidationStrategy getPositiveNumberValidator() {
        return strategy(value -> value >= 0.0, "Enter a positive number");
    }

    /** The other field's property <= value <= max. */
    public static ValidationStrategy getRangeValidator(JTextField minField, String property, double max, String message) {
        return between(read(minField, property), () -> max, message);
    }

    /** min <= value <= the other field's property. */
    public static ValidationStrategy getRangeValidator(double min, JTextField maxField, String property, String message) {
        return between(() -> min, read(maxField, property), message);
    }

    /** value <= the other field's property. */
    public static ValidationStrategy getLessThanValidator(JTextField field, String property, String message) {
        return between(NONE, read(field, property), message);
    }

    /** value >= the other field's property. */
    public static ValidationStrategy getGreaterThanValidator(JTextField field, String property, String message) {
        return between(read(field, property), NONE, message);
    }

    /** value >= the other number field's value. */
    public static ValidationStrategy getValueAboveValidationStrategy(NumberField other, String message) {
        return between(() -> number(other.getText()), NONE, message);
    }

    /** value <= the other number field's value. */
    public static ValidationStrategy getValueBelowValidationStrategy(NumberField other, String message) {
        return between(NONE, () -> number(other.getText()), message);
    }

    /** The value lies at least the given distance from the other field's property. */
    public static ValidationStrategy getMinDistanceValidator(JTextField field, String property, double distance, String message) {
        DoubleSupplier other = read(field, property);
        return strategy(value -> !(Math.abs(value - other.getAsDouble()) < distance), message);
    }

    /** At most the given number of digits after the decimal point. */
    public static ValidationStrategy getDecimalPlacesValidator(int places) {
        String message = "Use at most " + places + (places == 1 ? " decimal" : " decimals");
        return new ValidationStrategy() {
            @Override
            public boolean isValid(String text) {
                int point = text.indexOf('.');
                return point < 0 || text.trim().length() - point - 1 <= places;
            }

            @Override
            public String getErrorMessage(String text) {
                return message;
            }
        };
    }

    public static ValidationStrategy getWholeNumberValidator() {
        return strategy(value -> value == Math.rint(value), "Enter a whole number");
    }

    private static ValidationStrategy between(DoubleSupplier min, DoubleSupplier max, String message) {
        // A NaN bound makes its comparison false, so that bound is left out.
        return strategy(value -> !(value < min.getAsDouble()) && !(value > max.getAsDouble()), message);
    }

    private static ValidationStrategy strategy(DoublePredicate test, String message) {
        return new ValidationStrategy() {
            @Override
            public boolean isValid(String text) {
                double value = number(text);
                return !Double.isNaN(value) && test.test(value);
            }

            @Override
            public String getErrorMessage(String text) {
                return message;
            }
        };
    }

    private static DoubleSupplier read(JTextField field, String property) {
        String getter = "get" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        return () -> {
            try {
                return number(String.valueOf(field.getClass().getMethod(getter).invoke(field)));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No readable property " + property + " on " + field, e);
            }
        };
    }

    /** The text's number, or NaN when it is none. */
    private static double number(String text) {
        return PrimitiveUtils.parseDouble(text, Double.NaN);
    }
}
