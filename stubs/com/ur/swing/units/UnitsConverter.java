/*
 * Stand-in for the host program's part: converts a number between the model's SI unit and the
 * unit it is shown in, by a factor.
 */
package com.ur.swing.units;

public final class UnitsConverter {

    /** Shows the model's value as it is, with no unit. */
    public static final UnitsConverter NULL_CONVERTER = new UnitsConverter("", 1.0);

    private final String unit;
    private final double factor;

    /** factor: how many display units one model unit makes. */
    UnitsConverter(String unit, double factor) {
        this.unit = unit;
        this.factor = factor;
    }

    /** From the model's unit to the display unit. */
    public double convertFrom(double modelValue) {
        return modelValue * factor;
    }

    /** From the display unit to the model's unit. */
    public double convertTo(double displayValue) {
        return displayValue / factor;
    }

    public String getUnit() {
        return unit;
    }
}
