/*
 * Stand-in for the host program's part: text helpers.
 */
package com.ur.lang;

import java.util.StringJoiner;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** The text with the padding put in front as often as needed to make it at least that long. */
    public static String padLeftWith(String text, String padding, int length) {
        StringBuilder result = new StringBuilder(text);
        while (result.length() < length) {
            result.insert(0, padding);
        }
        return result.toString();
    }

    /** Joins the texts with the separator, e.g. "a, b". */
    public static String joinStringsWith(String separator, String... texts) {
        return String.join(separator, texts);
    }

    /** Joins the numbers' plain text with the separator, e.g. "0.1, 0.2". */
    public static String joinStringsWith(String separator, double... values) {
        StringJoiner joiner = new StringJoiner(separator);
        for (double value : values) {
            joiner.add(String.valueOf(value));
        }
        return joiner.toString();
    }
}
