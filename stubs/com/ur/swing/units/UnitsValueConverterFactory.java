/*
 * Stand-in for the host program's part: converters between the quantity types and their shown
 * text, in the user's units or, when asked, in SI units.
 */
package com.ur.swing.units;

import com.ur.lang.DecimalFormatFactory;
import com.ur.lang.PrimitiveUtils;
import com.ur.math.Force;
import com.ur.math.Length;
import com.ur.math.Momentum;
import com.ur.math.NumberValue;
import com.ur.math.Power;
import com.ur.math.Speed;
import com.ur.math.Time;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.function.DoubleFunction;

public final class UnitsValueConverterFactory {

    private UnitsValueConverterFactory() {
    }

    public static ValueConverter<String, Power> getPowerConverter() {
        return getPowerConverter(false);
    }

    public static ValueConverter<String, Power> getPowerConverter(boolean useSI) {
        return new Quantity<>(useSI ? new UnitsConverter("W", 1.0) : Units.getWattConverter(),
                value -> Power.from(value, Power.Unit.SI));
    }

    public static ValueConverter<String, Momentum> getMomentumConverter() {
        return getMomentumConverter(false);
    }

    public static ValueConverter<String, Momentum> getMomentumConverter(boolean useSI) {
        return new Quantity<>(useSI ? new UnitsConverter("kg m/s", 1.0) : Units.getKgMsConverter(),
                value -> Momentum.create(value, Momentum.Unit.SI));
    }

    public static ValueConverter<String, Time> getTimeConverter() {
        return getTimeConverter(false);
    }

    public static ValueConverter<String, Time> getTimeConverter(boolean useSI) {
        return new Quantity<>(useSI ? new UnitsConverter("s", 1.0) : Units.getTimeConverter(),
                value -> Time.from(value, Time.Unit.SI));
    }

    public static ValueConverter<String, Length> getLengthConverter() {
        return getLengthConverter(false);
    }

    public static ValueConverter<String, Length> getLengthConverter(boolean useSI) {
        return new Quantity<>(useSI ? new UnitsConverter("m", 1.0) : Units.getMetersConverter(),
                value -> Length.from(value, Length.Unit.SI));
    }

    public static ValueConverter<String, Speed> getSpeedConverter() {
        return getSpeedConverter(false);
    }

    public static ValueConverter<String, Speed> getSpeedConverter(boolean useSI) {
        return new Quantity<>(useSI ? new UnitsConverter("m/s", 1.0) : Units.getMmPerSecondConverter(),
                value -> Speed.from(value, Speed.Unit.SI));
    }

    public static ValueConverter<String, Force> getForceConverter() {
        return getForceConverter(false);
    }

    public static ValueConverter<String, Force> getForceConverter(boolean useSI) {
        return new Quantity<>(useSI ? new UnitsConverter("N", 1.0) : Units.getNewtonsConverter(),
                value -> Force.from(value, Force.Unit.SI));
    }

    /** Shows the SI value converted, with up to three decimals; reads text back into SI. */
    private static final class Quantity<T extends NumberValue> implements ValueConverter<String, T> {

        private final UnitsConverter converter;
        private final DoubleFunction<T> fromSI;
        private final DecimalFormat format = DecimalFormatFactory.createHalfEvenDecimalFormat("0.###");

        Quantity(UnitsConverter converter, DoubleFunction<T> fromSI) {
            this.converter = converter;
            this.fromSI = fromSI;
        }

        @Override
        public String fromModel(T value) {
            return format.format(converter.convertFrom(value.asDouble()));
        }

        @Override
        public T fromGui(String text) {
            return fromSI.apply(converter.convertTo(PrimitiveUtils.parseDouble(text)));
        }

        @Override
        public Format getFormat() {
            return format;
        }

        @Override
        public String getUnit() {
            return converter.getUnit();
        }
    }
}
