/*
 * Stand-in for the host program's part: names that the user gives things (planes, tool
 * positions): at most MAX_NAME_LENGTH characters; a number is put at the end after an underscore
 * ("Plane_2") to tell names apart.
 */
package com.ur.lang;

import java.util.Set;

public final class NamingUtils {

    public static final int MAX_NAME_LENGTH = 15;

    private static final String NUMBER_SEPARATOR = "_";
    /** Room kept for the separator and a number of up to three digits. */
    private static final int NUMBERING_ROOM = 4;

    private NamingUtils() {
    }

    /** The name cut to MAX_NAME_LENGTH characters. */
    public static String truncateName(String name) {
        return name.length() > MAX_NAME_LENGTH ? name.substring(0, MAX_NAME_LENGTH) : name;
    }

    /** The name cut so that a separator and a number still fit within MAX_NAME_LENGTH. */
    public static String truncateNameToSupportNumbering(String name) {
        int maxLength = MAX_NAME_LENGTH - NUMBERING_ROOM;
        return name.length() > maxLength ? name.substring(0, maxLength) : name;
    }

    /** "Plane", 2 gives "Plane_2". */
    public static String addNumberToEndOfString(String name, int number) {
        return name + NUMBER_SEPARATOR + number;
    }

    /** The name without a number at its end (and the separator before it): "Plane_2" gives "Plane". */
    public static String stripNumbersOffEndOfName(String name) {
        int end = name.length();
        while (end > 0 && Character.isDigit(name.charAt(end - 1))) {
            end--;
        }
        if (end < name.length() && name.startsWith(NUMBER_SEPARATOR, end - 1) && end > 1) {
            end--;
        }
        return name.substring(0, end);
    }

    /** The name itself when no taken name equals it; otherwise it numbered with the lowest free number from 1. */
    public static String createUniqueName(String name, Set<String> takenNames) {
        if (!takenNames.contains(name)) {
            return name;
        }
        String base = truncateNameToSupportNumbering(stripNumbersOffEndOfName(name));
        int number = 1;
        String candidate = addNumberToEndOfString(base, number);
        while (takenNames.contains(candidate)) {
            number++;
            candidate = addNumberToEndOfString(base, number);
        }
        return candidate;
    }
}
