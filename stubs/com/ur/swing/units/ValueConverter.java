/*
 * Stand-in for the host program's part: turns a model value into the text shown for it and back,
 * in the unit the user works in.
 */
package com.ur.swing.units;

import com.ur.lang.PrimitiveUtils;

import java.text.DecimalFormat;
import java.text.Format;

public interface ValueConverter<G, M> {

    /** The model value as shown (converted and formatted). */
    G fromModel(M value);

    /** The shown value back as a model value; throws NumberFormatException for text that is no number. */
    M fromGui(G value);

    Format getFormat();

    String getUnit();

    /** Plain numbers: the model value in SI units, shown converted and formatted. */
    class DoubleConverter implements ValueConverter<String, Number> {

        private final UnitsConverter converter;
        private final DecimalFormat format;

        public DoubleConverter(UnitsConverter converter, DecimalFormat format) {
            this.converter = converter;
            this.format = format;
        }

        public String fromModel(double value) {
            return format.format(converter.convertFrom(value));
        }

        @Override
        public String fromModel(Number value) {
            return fromModel(value.doubleValue());
        }

        @Override
        public Number fromGui(String text) {
            return converter.convertTo(PrimitiveUtils.parseDouble(text));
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
