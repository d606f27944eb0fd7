/*
 * Stand-in for the host program's part: a field for one value of a quantity, with its unit beside
 * it. The value is shown through the field's ValueConverter, in its DecimalFormat once one is set.
 * The text is checked on every change: error strategies, then warning, then non-typical ones;
 * the field is marked as NumberFieldUtils marks text fields, and the level is the bound property
 * "validationLevel" of this field (null while valid). Enter or leaving the field commits: the
 * action listeners hear it. forceValidation() takes a valid text as the new value and puts back
 * the last value in place of a text in error. A field made without a converter holds a plain
 * number (a Double): shown as it is, or, once setConverter gives it a unit system, converted from
 * SI units; setUnit sets the unit text beside it.
 */
package com.ur.swing.number;

import com.ur.lang.DecimalFormatFactory;
import com.ur.lang.PrimitiveUtils;
import com.ur.swing.DocumentUpdateListener;
import com.ur.swing.InputView;
import com.ur.swing.units.UnitsConverter;
import com.ur.swing.units.ValueConverter;
import com.ur.swing.validation.FormValidation.ValidationLevel;
import com.ur.swing.validation.ValidationStrategy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

@SuppressWarnings({"rawtypes", "unchecked"})
public class NumberField extends JPanel implements InputView {

    private static final Color NON_TYPICAL = new Color(0xFFF4B0);

    private final JTextField field = new JTextField(6);
    private final JLabel unitLabel;
    private ValueConverter converter;
    private final List<OnEditListener> editListeners = new ArrayList<>();
    private DecimalFormat format;
    private Mode mode;
    private ValidationStrategy[] errorStrategies = {};
    private ValidationStrategy[] warningStrategies = {};
    private ValidationStrategy[] nonTypicalStrategies = {};
    private String restrictionsText;
    private Object value;
    private String committedText = "";

    /** A field for a plain number, shown as it is. */
    public NumberField() {
        this(plainNumbers(UnitsConverter.NULL_CONVERTER));
    }

    public NumberField(ValueConverter converter) {
        super(new BorderLayout(4, 0));
        this.converter = converter;
        unitLabel = new JLabel(converter.getUnit());
        field.setHorizontalAlignment(JTextField.RIGHT);
        add(field, BorderLayout.CENTER);
        add(unitLabel, BorderLayout.EAST);
        setOpaque(false);
        field.getDocument().addDocumentListener(new DocumentUpdateListener() {
            @Override
            public void update() {
                showValidation();
            }
        });
        field.addActionListener(e -> commit());
        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                for (OnEditListener each : new ArrayList<>(editListeners)) {
                    each.requestEdit();
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                commit();
            }
        });
        field.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                Mode.filter(mode, e);
            }
        });
    }

    private static ValueConverter plainNumbers(UnitsConverter converter) {
        return new ValueConverter.DoubleConverter(converter, DecimalFormatFactory.createHalfEvenDecimalFormat("0.###"));
    }

    /** The plain number is held in SI units and shown in the converter's unit. */
    @Override
    public void setConverter(UnitsConverter unitsConverter) {
        converter = plainNumbers(unitsConverter);
        unitLabel.setText(unitsConverter.getUnit());
        if (value != null) {
            setValue(value);
        }
    }

    @Override
    public void setUnit(String unit) {
        unitLabel.setText(unit);
    }

    /** The whole field (number and unit) gets the width, the number part the given part of it. */
    public void setNumberFieldWidth(int width, int numberWidth) {
        field.setPreferredSize(new Dimension(numberWidth, field.getPreferredSize().height));
        setUnitWidth(Math.max(0, width - numberWidth - 4));
    }

    public void setUnitWidth(int width) {
        unitLabel.setPreferredSize(new Dimension(width, unitLabel.getPreferredSize().height));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        field.setEnabled(enabled);
        unitLabel.setEnabled(enabled);
    }

    public String getText() {
        return field.getText();
    }

    /** Shows the text; a valid one is taken as the value, as a commit takes it. */
    public void setText(String text) {
        field.setText(text);
        if (getClientProperty(NumberFieldUtils.LEVEL) != ValidationLevel.Error) {
            forceValidation();
        }
    }

    public void addActionListener(ActionListener listener) {
        listenerList.add(ActionListener.class, listener);
    }

    public void removeActionListener(ActionListener listener) {
        listenerList.remove(ActionListener.class, listener);
    }

    public void addOnEditListener(OnEditListener listener) {
        editListeners.add(listener);
    }

    @Override
    public void setFormat(DecimalFormat format) {
        this.format = format;
        if (value != null) {
            setValue(value);
        }
    }

    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public void setErrorValidationStrategy(ValidationStrategy... strategies) {
        errorStrategies = strategies;
        showValidation();
    }

    @Override
    public void setWarningValidationStrategy(ValidationStrategy... strategies) {
        warningStrategies = strategies;
        showValidation();
    }

    public void setNonTypicalValidationStrategy(ValidationStrategy... strategies) {
        nonTypicalStrategies = strategies;
        showValidation();
    }

    /** The allowed values, as text; shown as the tool tip while the field is not marked. */
    @Override
    public void setRestrictionsText(String text) {
        restrictionsText = text;
        showValidation();
    }

    /** A quantity (NumberValue) for a field made with its converter, a number for a plain one. */
    public void setValue(Object newValue) {
        value = newValue;
        String shown = (String) converter.fromModel(newValue);
        committedText = format == null ? shown : format.format(PrimitiveUtils.parseDouble(shown));
        field.setText(committedText);
    }

    /** The last committed value, of the field's quantity type. */
    public <T> T getValue() {
        return (T) value;
    }

    /** Checks the text now; a valid new text becomes the value, a text in error is put back. */
    public void forceValidation() {
        showValidation();
        String text = field.getText();
        if (text.equals(committedText)) {
            return;
        }
        if (getClientProperty(NumberFieldUtils.LEVEL) == ValidationLevel.Error) {
            field.setText(committedText);
        } else {
            value = converter.fromGui(text);
            committedText = text;
        }
    }

    private void commit() {
        String text = field.getText();
        if (text.equals(committedText)) {
            return;
        }
        // The listeners read the new value already.
        if (getClientProperty(NumberFieldUtils.LEVEL) != ValidationLevel.Error
                && !Double.isNaN(PrimitiveUtils.parseDouble(text, Double.NaN))) {
            value = converter.fromGui(text);
        }
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, text);
        for (ActionListener each : listenerList.getListeners(ActionListener.class)) {
            each.actionPerformed(event);
        }
        forceValidation();
    }

    private void showValidation() {
        String text = field.getText();
        boolean empty = value == null && text.isEmpty();
        String message;
        if (!empty && (message = Double.isNaN(PrimitiveUtils.parseDouble(text, Double.NaN)) ? "Enter a number"
                : firstFailure(errorStrategies, text)) != null) {
            NumberFieldUtils.mark(field, ValidationLevel.Error, NumberFieldUtils.ERROR, message);
        } else if (!empty && (message = firstFailure(warningStrategies, text)) != null) {
            NumberFieldUtils.mark(field, ValidationLevel.Warning, NumberFieldUtils.WARNING, message);
        } else if (!empty && (message = firstFailure(nonTypicalStrategies, text)) != null) {
            NumberFieldUtils.mark(field, null, NON_TYPICAL, message);
        } else {
            NumberFieldUtils.mark(field, null, null, null);
            field.setToolTipText(restrictionsText);
        }
        putClientProperty(NumberFieldUtils.LEVEL, field.getClientProperty(NumberFieldUtils.LEVEL));
    }

    private static String firstFailure(ValidationStrategy[] strategies, String text) {
        for (ValidationStrategy each : strategies) {
            if (!each.isValid(text)) {
                String message = each.getErrorMessage(text);
                return message == null ? "" : message;
            }
        }
        return null;
    }
}
