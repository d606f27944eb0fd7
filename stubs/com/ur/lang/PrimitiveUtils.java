/*
 * Stand-in for the host program's part: number helpers: the whole-number format, rounding a value
 * to what a format shows, parsing typed numbers, and ranges.
 */
package com.ur.lang;

import java.text.DecimalFormat;
import java.text.ParseException;

public final class PrimitiveUtils {

    public static final DecimalFormat WHOLE_NUMBER_FORMAT = DecimalFormatFactory.createHalfEvenDecimalFormat("0");

    private PrimitiveUtils() {
    }

    /** The value rounded to the precision the format shows, e.g. 362.6 with "0" gives 363. */
    public static double applyDecimalFormat(DecimalFormat format, double value) {
        try {
            return format.parse(format.format(value)).doubleValue();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Cannot round " + value + " with " + format.toPattern(), e);
        }
    }

    /** The value moved into [min, max]: min when below it, max when above it. */
    public static int between(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** True when min <= value <= max. */
    public static boolean isWithinRange(double value, double min, double max) {
        return value >= min && value <= max;
    }

    /** Throws NumberFormatException when the text is not a number. */
    public static double parseDouble(String text) {
        if (text == null) {
            throw new NumberFormatException("null");
        }
        return Double.parseDouble(text.trim());
    }

    public static double parseDouble(String text, double defaultValue) {
        try {
            return parseDouble(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
