/*
 * Stand-in for the host program's part: bindings of text fields. A field is bound two-way to an
 * array of model values (in SI units, shown converted and formatted); forms are validated on every
 * change of their fields' text; a field in error (as NumberFieldUtils marks it) gets its last
 * accepted text back when the user commits it (Enter or the picker ending).
 */
package com.ur.swing.text;

import com.ur.lang.PrimitiveUtils;
import com.ur.swing.BindingRegistration;
import com.ur.swing.CompoundRegistration;
import com.ur.swing.DocumentUpdateListener;
import com.ur.swing.number.NumberPicker;
import com.ur.swing.units.UnitsConverter;
import com.ur.swing.units.ValueConverter;
import com.ur.swing.validation.FormValidation;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

public final class TextFieldUtils {

    private TextFieldUtils() {
    }

    /**
     * Shows model[i] in fields.get(i). A typed number whose shown form differs is written back into
     * model[i] and told to the listener (source: the field); on commit the text is formatted.
     */
    public static BindingRegistration massBindToDoubleArray(List<JTextField> fields, double[] model,
            UnitsConverter converter, DecimalFormat format, PropertyChangeListener listener) {
        ValueConverter.DoubleConverter values = new ValueConverter.DoubleConverter(converter, format);
        CompoundRegistration registrations = new CompoundRegistration();
        for (int i = 0; i < fields.size(); i++) {
            int index = i;
            JTextField field = fields.get(i);
            field.setText(values.fromModel(model[index]));
            DocumentUpdateListener toModel = new DocumentUpdateListener() {
                @Override
                public void update() {
                    double old = model[index];
                    String text = field.getText();
                    double typed = PrimitiveUtils.parseDouble(text, Double.NaN);
                    if (Double.isNaN(typed) || values.fromModel(old).equals(text)) {
                        return;
                    }
                    model[index] = converter.convertTo(typed);
                    listener.propertyChange(new PropertyChangeEvent(field, "value", old, model[index]));
                }
            };
            ActionListener formatOnCommit = e -> {
                double typed = PrimitiveUtils.parseDouble(field.getText(), Double.NaN);
                if (!Double.isNaN(typed) && !format.format(typed).equals(field.getText())) {
                    field.setText(format.format(typed));
                }
            };
            field.getDocument().addDocumentListener(toModel);
            field.addActionListener(formatOnCommit);
            registrations.add(() -> {
                field.getDocument().removeDocumentListener(toModel);
                field.removeActionListener(formatOnCommit);
            });
        }
        return registrations;
    }

    public static BindingRegistration bindChangeListenersToForm(FormValidation<?> form, JTextField... fields) {
        return bindChangeListenersToForm(form, Arrays.asList(fields));
    }

    /** Every change of a field's text validates the form. */
    public static BindingRegistration bindChangeListenersToForm(FormValidation<?> form, Collection<JTextField> fields) {
        CompoundRegistration registrations = new CompoundRegistration();
        for (JTextField each : fields) {
            DocumentUpdateListener validate = new DocumentUpdateListener() {
                @Override
                public void update() {
                    form.validate();
                }
            };
            each.getDocument().addDocumentListener(validate);
            registrations.add(() -> each.getDocument().removeDocumentListener(validate));
        }
        return registrations;
    }

    public static BindingRegistration resetValueOnError(JTextField... fields) {
        return resetValueOnError(Arrays.asList(fields));
    }

    /**
     * A text set while the field is not being typed into (no focus, no picker open), or committed
     * without error, is the accepted text; committing a text in error puts the accepted text back.
     */
    public static BindingRegistration resetValueOnError(Collection<JTextField> fields) {
        CompoundRegistration registrations = new CompoundRegistration();
        for (JTextField each : fields) {
            String[] accepted = {each.getText()};
            DocumentUpdateListener keep = new DocumentUpdateListener() {
                @Override
                public void update() {
                    if (!each.isFocusOwner() && !NumberPicker.isSelected(each.getBorder())) {
                        accepted[0] = each.getText();
                    }
                }
            };
            ActionListener reset = e -> {
                if (each.getClientProperty("validationLevel") == FormValidation.ValidationLevel.Error) {
                    each.setText(accepted[0]);
                } else {
                    accepted[0] = each.getText();
                }
            };
            each.getDocument().addDocumentListener(keep);
            each.addActionListener(reset);
            registrations.add(() -> {
                each.getDocument().removeDocumentListener(keep);
                each.removeActionListener(reset);
            });
        }
        return registrations;
    }

    /** A formatted field's value as text when it has one, else the field's text. */
    public static String getValueOrText(JTextField field) {
        if (field instanceof JFormattedTextField && ((JFormattedTextField) field).getValue() != null) {
            return String.valueOf(((JFormattedTextField) field).getValue());
        }
        return field.getText();
    }

    public static BindingRegistration bindPropertyChangeListenerToField(JTextField field, String property,
            PropertyChangeListener listener) {
        field.addPropertyChangeListener(property, listener);
        return () -> field.removePropertyChangeListener(property, listener);
    }

    /** Enter in the field clicks the button. */
    public static BindingRegistration bindEnterEventToButton(JTextField field, JButton button) {
        ActionListener click = e -> button.doClick();
        field.addActionListener(click);
        return () -> field.removeActionListener(click);
    }

    /**
     * The text is typed into the field itself here, so the holder is not needed; the field is
     * marked selected while it has the focus.
     */
    public static BindingRegistration bindTextPicker(JTextField field, TextHolder holder) {
        return TextPicker.bind(field);
    }
}
