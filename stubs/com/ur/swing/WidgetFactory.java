/*
 * Stand-in for the host program's part: makes the host's widgets; here plain Swing ones. A button
 * is named by its action's "InternalName"; an inline action is a small button without border. A
 * header button is put in a panel that keeps it at its preferred size (createButtonFunction).
 * Combo boxes show each value with the icon and text of their provider; one that can show an
 * error (ComboBox) shows each value with its label provider's text.
 */
package com.ur.swing;

import com.ur.swing.number.NumberField;
import com.ur.swing.units.ValueConverter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class WidgetFactory {

    /** A number field shown through the converter; the listener hears each committed edit. */
    public NumberField createNumberField(ActionListener listener, ValueConverter<String, ?> converter) {
        NumberField field = new NumberField(converter);
        field.addActionListener(listener);
        return field;
    }

    /** A field for a plain number; the listener hears each committed edit. */
    public NumberField createNumberField(ActionListener listener) {
        NumberField field = new NumberField();
        field.addActionListener(listener);
        return field;
    }

    public JRadioButton createRadioButton(Action action) {
        return new JRadioButton(action);
    }

    public JButton createButton(Action action) {
        JButton button = new JButton(action);
        Object name = action.getValue("InternalName");
        if (name != null) {
            button.setName(name.toString());
        }
        if (action.getValue("Function") == ActionDefinition.Function.INLINE_ACTION) {
            button.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
            button.setContentAreaFilled(false);
        }
        return button;
    }

    /** The button as it stands in the header bar: at its preferred size, in a clear panel. */
    public JComponent createButtonFunction(JButton button) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        panel.setOpaque(false);
        panel.add(button);
        return panel;
    }

    public JCheckBox createCheckBox(String text) {
        return new JCheckBox(text);
    }

    public JLabel createLabel(String text) {
        return new JLabel(text);
    }

    public JLabel createLabel(Icon icon) {
        return new JLabel(icon);
    }

    public JList createList() {
        return new JList();
    }

    /** An empty combo box whose values are shown by the provider. */
    public <T> JComboBox<T> createComboBox(IconAndLabelProvider<? super T> provider) {
        JComboBox<T> comboBox = new JComboBox<>();
        comboBox.setRenderer(new ProvidedRenderer<>(provider));
        return comboBox;
    }

    /** A combo box of the values, shown by the provider. */
    public <T> JComboBox<T> createComboBox(IconAndLabelProvider<? super T> provider, T[] values) {
        JComboBox<T> comboBox = new JComboBox<>(values);
        comboBox.setRenderer(new ProvidedRenderer<>(provider));
        return comboBox;
    }

    /** A combo box of the values, shown by the provider, that can be marked in error. */
    public <T> ComboBox<T> createComboBoxWithErrorBorder(LabelProvider<? super T> provider, T[] values) {
        ComboBox<T> comboBox = new ComboBox<>(values);
        comboBox.setRenderer(new ProvidedRenderer<>(new IconAndLabelProvider<T>() {
            @Override
            public Icon getIcon(T value) {
                return null;
            }

            @Override
            public String getText(T value) {
                return value == null ? "" : provider.getText(value);
            }
        }));
        return comboBox;
    }

    /** The components side by side, left to right. */
    public JPanel horizontalPanel(Component... components) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setOpaque(false);
        for (Component each : components) {
            panel.add(each);
        }
        return panel;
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

    private static final class ProvidedRenderer<T> extends DefaultListCellRenderer {

        private final IconAndLabelProvider<? super T> provider;

        ProvidedRenderer(IconAndLabelProvider<? super T> provider) {
            this.provider = provider;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                      boolean cellHasFocus) {
            String text = provider.getText((T) value);
            // An empty text would make the row lose its height.
            String shown = text == null || text.isEmpty() ? " " : text;
            super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
            setIcon(provider.getIcon((T) value));
            return this;
        }
    }
}
