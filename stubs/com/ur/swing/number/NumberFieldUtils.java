/*
 * Stand-in for the host program's part: number pickers and validators bound to text fields. A bound
 * validator checks the text on every change and marks the field: an error red, a warning orange,
 * with the message as tool tip, and the level in the field's client property "validationLevel"
 * (null while valid). A field has one error and one warning strategy: binding another replaces it.
 */
package com.ur.swing.number;

import com.ur.swing.BindingRegistration;
import com.ur.swing.CompletedListener;
import com.ur.swing.DocumentUpdateListener;
import com.ur.swing.validation.FormValidation.ValidationLevel;
import com.ur.swing.validation.ValidationStrategy;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JTextField;

public final class NumberFieldUtils {

    static final String LEVEL = "validationLevel";
    static final Color ERROR = new Color(0xFFC0C0);
    static final Color WARNING = new Color(0xFFDDA0);
    private static final String PLAIN_BACKGROUND = "NumberFieldUtils.plainBackground";

    private NumberFieldUtils() {
    }

    public static BindingRegistration bindNumberPicker(JTextField field, Mode mode) {
        return bindNumberPicker(field, new CompletedListener.Template(), mode);
    }

    public static BindingRegistration bindNumberPicker(JTextField field, CompletedListener listener, Mode mode) {
        return NumberPicker.bind(field, listener, mode);
    }

    /** Copies the leader's text into the follower, if the follower can be edited. */
    public static void updateFollowerWhenEnabled(JTextField leader, JTextField follower) {
        if (follower.isEnabled()) {
            follower.setText(leader.getText());
        }
    }

    public static BindingRegistration bindErrorValidator(JTextField field, ValidationStrategy error) {
        return bind(field, error, null);
    }

    public static BindingRegistration bindWarningValidator(JTextField field, ValidationStrategy warning) {
        return bind(field, null, warning);
    }

    public static BindingRegistration bindValidator(JTextField field, ValidationStrategy error, ValidationStrategy warning) {
        return bind(field, error, warning);
    }

    /** Sets the strategies given (null: keeps that one); removing takes away those still set. */
    private static BindingRegistration bind(JTextField field, ValidationStrategy error, ValidationStrategy warning) {
        Checks checks = (Checks) field.getClientProperty(Checks.class);
        if (checks == null) {
            checks = new Checks(field);
            field.putClientProperty(Checks.class, checks);
            field.getDocument().addDocumentListener(checks);
        }
        if (error != null) {
            checks.error = error;
        }
        if (warning != null) {
            checks.warning = warning;
        }
        checks.update();
        Checks bound = checks;
        return () -> {
            if (bound.error == error) {
                bound.error = null;
            }
            if (bound.warning == warning) {
                bound.warning = null;
            }
            bound.update();
        };
    }

    /** Checks the field's text again, as a check may read other fields that have changed. */
    public static void checkAgain(JComponent field) {
        Checks checks = (Checks) field.getClientProperty(Checks.class);
        if (checks != null) {
            checks.update();
        }
    }

    /**
     * Marks the component with the colour and the message as tool tip, or takes the mark away
     * when the colour is null; keeps the level as client property "validationLevel".
     */
    static void mark(JComponent component, ValidationLevel level, Color colour, String message) {
        Color plain = (Color) component.getClientProperty(PLAIN_BACKGROUND);
        if (colour == null) {
            if (plain != null) {
                component.setBackground(plain);
                component.setToolTipText(null);
                component.putClientProperty(PLAIN_BACKGROUND, null);
            }
        } else {
            if (plain == null) {
                component.putClientProperty(PLAIN_BACKGROUND, component.getBackground());
            }
            component.setBackground(colour);
            component.setToolTipText(message);
        }
        component.putClientProperty(LEVEL, level);
    }

    private static final class Checks extends DocumentUpdateListener {

        private final JTextField field;
        private ValidationStrategy error;
        private ValidationStrategy warning;

        Checks(JTextField field) {
            this.field = field;
        }

        @Override
        public void update() {
            String text = field.getText();
            if (error != null && !error.isValid(text)) {
                mark(field, ValidationLevel.Error, ERROR, error.getErrorMessage(text));
            } else if (warning != null && !warning.isValid(text)) {
                mark(field, ValidationLevel.Warning, WARNING, warning.getErrorMessage(text));
            } else {
                mark(field, null, null, null);
            }
        }
    }
}
