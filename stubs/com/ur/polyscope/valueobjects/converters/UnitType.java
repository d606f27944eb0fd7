/*
 * Stand-in for the host program's part: the unit system the user works in.
 */
package com.ur.polyscope.valueobjects.converters;

public enum UnitType {
    METRIC
}
