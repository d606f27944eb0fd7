/*
 * Stand-in for the host program's part: makes the host's widgets; here plain Swing ones.
 */
package com.ur.swing;

import com.ur.swing.number.NumberField;
import com.ur.swing.units.ValueConverter;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class WidgetFactory {

    /** A number field shown through the converter; the listener hears each committed edit. */
    public NumberField createNumberField(ActionListener listener, ValueConverter<String, ?> converter) {
        NumberField field = new NumberField(converter);
        field.addActionListener(listener);
        return field;
    }

    public JRadioButton createRadioButton(Action action) {
        return new JRadioButton(action);
    }

    /** The panel under a bold title with an icon. */
    public JPanel withTitle(JPanel content, Icon icon, String title) {
        JLabel heading = new JLabel(title, icon, JLabel.LEADING);
        heading.setFont(heading.getFont().deriveFont(Font.BOLD));
        JPanel result = new JPanel(new BorderLayout(0, 4));
        result.add(heading, BorderLayout.NORTH);
        result.add(content, BorderLayout.CENTER);
        return result;
    }
}
