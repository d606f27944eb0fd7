/*
 * Stand-in for the host program's part: the converters from the model's SI units to the units the
 * user works in. The unit system is read on every call from the host settings: metric, or US
 * customary (inches, pounds). Angles, time and power are shown alike in both. getText() gives the
 * units' names as the user sees them.
 */
package com.ur.swing.units;

import com.ur.view.Settings;

public final class Units {

    private static final double INCHES_PER_METER = 1.0 / 0.0254;
    private static final double POUND_FORCE_PER_NEWTON = 1.0 / 4.4482216152605;
    private static final double LB_FT_PER_S_PER_KG_M_PER_S = 1.0 / (0.45359237 * 0.3048);

    private static final Text TEXT = new Text();

    private Units() {
    }

    /** The names of the units, as shown to the user. */
    public static final class Text {

        private Text() {
        }

        public String unitDegrees() {
            return "°";
        }
    }

    public static Text getText() {
        return TEXT;
    }

    private static boolean isMetric() {
        return !Settings.getUnits().isUS();
    }

    public static UnitsConverter getDegreesConverter() {
        return new UnitsConverter("°", 180.0 / Math.PI);
    }

    public static UnitsConverter getDegreesPerSecondConverter() {
        return new UnitsConverter("°/s", 180.0 / Math.PI);
    }

    public static UnitsConverter getRadiansConverter() {
        return new UnitsConverter("rad", 1.0);
    }

    public static UnitsConverter getRadiansPerSecondConverterSI() {
        return new UnitsConverter("rad/s", 1.0);
    }

    public static UnitsConverter getKgMsConverter() {
        return isMetric() ? new UnitsConverter("kg m/s", 1.0) : new UnitsConverter("lb ft/s", LB_FT_PER_S_PER_KG_M_PER_S);
    }

    /** Lengths: millimetres, or inches. */
    public static UnitsConverter getMetersConverter() {
        return isMetric() ? new UnitsConverter("mm", 1000.0) : new UnitsConverter("in", INCHES_PER_METER);
    }

    public static UnitsConverter getMmPerSecondConverter() {
        return isMetric() ? new UnitsConverter("mm/s", 1000.0) : new UnitsConverter("in/s", INCHES_PER_METER);
    }

    public static UnitsConverter getNewtonsConverter() {
        return isMetric() ? new UnitsConverter("N", 1.0) : new UnitsConverter("lbf", POUND_FORCE_PER_NEWTON);
    }

    /** Durations in milliseconds. */
    public static UnitsConverter getTimeConverter() {
        return new UnitsConverter("ms", 1000.0);
    }

    public static UnitsConverter getWattConverter() {
        return new UnitsConverter("W", 1.0);
    }
}
