/*
 * Edits one limit as a pair of number fields, one for the normal value and one for the reduced
 * value. A change in either field revalidates both fields, builds a new Limit from their values
 * and passes it to the subclass's `updateValue`. Unless allowed by the flag, a normal value typed
 * below the reduced one pulls the reduced field down to match. `setValue` loads model values
 * without echoing them back through `updateValue`.
 */
package com.ur.safety.generallimits.infrastructure;

import com.ur.math.NumberValue;
import com.ur.safety.generallimits.core.Limit;
import com.ur.swing.WidgetFactory;
import com.ur.swing.number.NumberField;
import com.ur.swing.units.UnitsConverter;
import com.ur.swing.units.ValueConverter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;

abstract class NormalAndReduceInput<T extends NumberValue> {

    protected final UnitsConverter converter;

    final NumberField normal;
    final NumberField reduce;

    private final ReduceActionListener reduceActionListener;
    private final NormalActionListener normalActionListener;

    /**
     * Fixed at construction; the shorter constructor passes DISALLOW.
     */
    private final boolean allowNormalBelowReducedValue;

    /**
     * False by default, so the reduced field stays disabled until `setReducedEnabled(true)` is
     * called.
     */
    private boolean reducedEnabled;

    protected NormalAndReduceInput(WidgetFactory widgetFactory,
                                   UnitsConverter converter,
                                   ValueConverter valueConverter) {
        this(widgetFactory, converter, valueConverter, DISALLOW);
    }

    protected NormalAndReduceInput(WidgetFactory widgetFactory,
                                   UnitsConverter converter,
                                   ValueConverter valueConverter,
                                   boolean allowNormalBelowReducedValue) {
        this.converter = converter;
        this.allowNormalBelowReducedValue = allowNormalBelowReducedValue;
        this.normal = widgetFactory.createNumberField(
                normalActionListener = new NormalActionListener(),
                valueConverter);
        this.reduce = widgetFactory.createNumberField(
                reduceActionListener = new ReduceActionListener(),
                valueConverter);
        this.normal.setUnitWidth(55);
        this.reduce.setUnitWidth(55);
    }

    public void setEnabled(boolean enabled) {
        normal.setEnabled(enabled);
        // The reduced field is editable only when the pair is enabled and reduced mode is on.
        reduce.setEnabled(enabled && reducedEnabled);
        //Flush invalid entry (it will be disabled now)
        normal.forceValidation();
        // Both fields are validated here so an entry made before disabling is settled rather than
        // left pending.
        reduce.forceValidation();
    }

    public void setReducedEnabled(boolean reducedEnabled) {
        this.reducedEnabled = reducedEnabled;
        // Reads the normal field's state so this call cannot enable the reduced field while the
        // pair as a whole is disabled.
        this.reduce.setEnabled(this.normal.isEnabled() && reducedEnabled);
    }

    void setValue(Limit<T> value) {
        // Listeners are detached while values are set so loading from the model does not trigger
        // `updateValue` and write back into it.
        normal.removeActionListener(normalActionListener);
        reduce.removeActionListener(reduceActionListener);
        normal.setValue(value.getNormalValue());
        reduce.setValue(value.getReducedValue());
        normal.addActionListener(normalActionListener);
        reduce.addActionListener(reduceActionListener);
    }

    abstract void updateValue(Limit<T> newValue);

    private boolean normalValueIsBelowReduceValue() {
        try {
            // Any unparsable text in either field makes this false, so no clamping happens.
            return parseDoubleValue(normal) < parseDoubleValue(reduce);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private Double parseDoubleValue(NumberField numberField) {
        try {
            // The text is parsed with the default locale's number format, and a ParseException is
            // rethrown as NumberFormatException for the caller.
            Number parse = NumberFormat.getNumberInstance().parse(numberField.getText());
            return parse.doubleValue();
        } catch (ParseException e) {
            throw new NumberFormatException(numberField.getText());
        }
    }

    private class NormalActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // E.g. reduced holds 150 and normal is changed to 100: the reduced text becomes "100"
            // and the resulting Limit is (100, 100).
            if (!allowNormalBelowReducedValue && normalValueIsBelowReduceValue()) {
                reduce.setText(normal.getText());
            }
            // Both fields are validated before their values are read, so the new Limit is built
            // from their current contents.
            reduce.forceValidation();
            normal.forceValidation();
            Limit<T> newValue = new Limit<>(normal.getValue(), reduce.getValue());
            updateValue(newValue);
        }
    }

    /**
     * Editing the reduced field never clamps either value, so here reduced may end up above
     * normal.
     */
    private class ReduceActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            reduce.forceValidation();
            normal.forceValidation();
            Limit<T> newValue = new Limit<>(normal.getValue(), reduce.getValue());
            updateValue(newValue);
        }
    }

    /**
     * Named values for the constructor's allowNormalBelowReducedValue flag.
     */
    public static final boolean ALLOW = true;
    public static final boolean DISALLOW = false;
}
