/*
 * Builds one labelled number input for each constant of a coordinate enum and keeps the fields in
 * an enum-keyed map. The binder supplies the label texts and receives that map as CoordinateInputs
 * to bind the fields. An action from any field sends the presenter a CoordinateValues view that
 * reads all the fields when asked. setCoordinate loads values into the fields without notifying
 * the presenter.
 */
package com.ur.safety.util.infrastructure;

import com.ur.safety.boundaries.infrastructure.BoundariesPanelImpl;
import com.ur.safety.util.externalapi.CoordinateInputs;
import com.ur.safety.util.externalapi.CoordinateValues;
import com.ur.safety.util.externalapi.SetCoordinatesBinder;
import com.ur.safety.util.externalapi.SetCoordinatesPresenter;
import com.ur.swing.DimensionUtils;
import com.ur.swing.FormBuilder;
import com.ur.swing.InputView;
import com.ur.swing.WidgetFactory;
import com.ur.swing.number.NumberField;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class SetCoordinates<E extends Enum<E>> implements ActionListener, FormBuilder.Components {
    /**
     * Used for iterating the constants; getEnumConstants returns them in declaration order, which
     * fixes the row order.
     */
    private final Class<E> coordinateEnum;
    private final SetCoordinatesPresenter<E> presenter;
    private final FieldMap<E> fieldMap;
    private final Map<E, JPanel> panelMap;
    private final SetCoordinatesBinder<E> binder;

    public SetCoordinates(Class<E> coordinateType, SetCoordinatesPresenter<E> presenter, SetCoordinatesBinder<E> binder, WidgetFactory widgetFactory) {
        coordinateEnum = coordinateType;
        this.presenter = presenter;
        fieldMap = new FieldMap<>(coordinateType);
        panelMap = new EnumMap<>(coordinateType);
        // Must be assigned before getMaxLabelWidth runs on the next line, because that method asks
        // the binder for every label text.
        this.binder = binder;
        int labelWidth = getMaxLabelWidth(coordinateType.getEnumConstants());
        for (E each : coordinateType.getEnumConstants()) {
            NumberField field = widgetFactory.createNumberField(this);
            field.setName(BoundariesPanelImpl.SetCoordinates.NUMBER_FIELD.componentNameFor(each));
            fieldMap.put(each, field);
            panelMap.put(each, createPanel(binder.getLabelText(each), field, labelWidth));
        }
        // Runs only after every constant has its field, so the binder sees a complete map.
        binder.bindCoordinates(fieldMap);
    }

    public void addTo(FormBuilder formBuilder, FormBuilder.PanelConstraints... constraints) {
        for (E each : coordinateEnum.getEnumConstants()) {
            formBuilder
                    .component(panelMap.get(each), constraints)
                    .end();
        }
    }

    public void setCoordinate(final CoordinateValues<E> value) {
        for (E each : coordinateEnum.getEnumConstants()) {
            NumberField field = fieldMap.getField(each);
            // Detached while writing, so loading values does not send them back to the presenter.
            field.removeActionListener(this);
            field.setValue(value.getValue(each));
            field.addActionListener(this);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Values are read from the fields when the presenter calls getValue, not when the event
        // fires, and each value is cast to Double and unboxed.
        CoordinateValues<E> value = new CoordinateValues<E>() {
            @Override
            public double getValue(E key) {
                return (Double) fieldMap.getField(key).getValue();
            }
        };
        presenter.setCoordinates(value);
    }

    public void setEnabled(boolean enabled) {
        for (NumberField each : fieldMap.values()) {
            each.setEnabled(enabled);
        }
    }

    /**
     * Returns the widest label text in pixels, measured with the look-and-feel label font, so all
     * rows share one label width; the result is zero for an enum with no constants.
     */
    private int getMaxLabelWidth(final E[] constants) {
        Font font = UIManager.getFont("Label.font");
        int maxWidth = 0;

        for(E each : constants) {
            String text = binder.getLabelText(each);
            int width = DimensionUtils.getLabelTextWidth(font, text);
            if (width > maxWidth)
                maxWidth = width;
        }

        return maxWidth;
    }

    private JPanel createPanel(String text, NumberField field, int textWidth) {
        JPanel result = new JPanel();
        JLabel label = new JLabel(text);
        final int borderRightWidth = 10;
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, borderRightWidth));
        label.setHorizontalAlignment(SwingConstants.LEFT);
        final int labelWidth = textWidth + borderRightWidth;
        label.setPreferredSize(new Dimension(labelWidth, -1));

        // For example, a widest text of 90 pixels gives a 100-pixel label, leaving 220 of the 320
        // for the field.
        final int containerWidth = 320 - labelWidth;
        field.setNumberFieldWidth(containerWidth, 100);
        result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));
        result.setBorder(BorderFactory.createEmptyBorder());
        result.add(label);
        result.add(Box.createHorizontalGlue());
        result.add(field);
        // Each field reports to this view, so an edit in any row triggers actionPerformed.
        field.addActionListener(this);
        return result;
    }

    private static final class FieldMap<E extends Enum<E>> implements CoordinateInputs<E> {
        private final Map<E, NumberField> fieldMap;

        FieldMap(Class<E> coordinateEnum) {
            this.fieldMap = new EnumMap<>(coordinateEnum);
        }

        @Override
        public InputView getInput(E key) {
            // Returns null for a key that was never put; the constructor puts every constant, so
            // that does not happen here.
            return fieldMap.get(key);
        }

        void put(E each, NumberField field) {
            fieldMap.put(each, field);
        }

        NumberField getField(E each) {
            return fieldMap.get(each);
        }

        Iterable<NumberField> values() {
            return fieldMap.values();
        }
    }
}
