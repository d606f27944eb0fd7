/*
 * Stand-in for the host program's part: the unit system the user works in: metric, or US
 * customary (imperial) units.
 */
package com.ur.polyscope.valueobjects.converters;

public enum UnitType {
    METRIC,
    US;

    public boolean isUS() {
        return this == US;
    }
}
