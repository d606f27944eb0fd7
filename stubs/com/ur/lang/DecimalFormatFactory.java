/*
 * Stand-in for the host program's part: makes number formats that round half-even and always
 * write '.' as the decimal point.
 */
package com.ur.lang;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class DecimalFormatFactory {

    private DecimalFormatFactory() {
    }

    public static DecimalFormat createHalfEvenDecimalFormat(String pattern) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        format.setRoundingMode(RoundingMode.HALF_EVEN);
        return format;
    }
}
