package com.ur.safety.util.domain;

import java.beans.PropertyChangeListener;
import java.util.Objects;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Small helpers for filling combo boxes and setting their selection from code.
 */
public final class ComboBoxUtils {

    /**
     * The value a combo box edits: read with get, written with set; its listeners hear each
     * change of the value.
     */
    public interface GetSetModel<T> {

        void set(T value);

        T get();

        void addPropertyChangeListener(PropertyChangeListener listener);

        void removePropertyChangeListener(PropertyChangeListener listener);
    }

    private ComboBoxUtils() {
    }

    /**
     * Appends the items in their order, then the extra entries.
     */
    public static void addAll(DefaultComboBoxModel<Object> model, Iterable<?> items, Object... extra) {
        for (Object each : items) {
            model.addElement(each);
        }
        for (Object each : extra) {
            model.addElement(each);
        }
    }

    /**
     * Selects the model's entry equal to item. An item the model does not hold is still made the
     * selected value, so the box shows it (null shows the null entry). Callers detach their
     * listeners around this call, since the box reports the change as an action.
     */
    public static void selectItem(JComboBox<?> comboBox, Object item) {
        ComboBoxModel<?> model = comboBox.getModel();
        model.setSelectedItem(find(model, item));
    }

    public static boolean contains(JComboBox<?> comboBox, Object item) {
        ComboBoxModel<?> model = comboBox.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            if (Objects.equals(model.getElementAt(i), item)) {
                return true;
            }
        }
        return false;
    }

    private static Object find(ComboBoxModel<?> model, Object item) {
        for (int i = 0; i < model.getSize(); i++) {
            Object element = model.getElementAt(i);
            if (Objects.equals(element, item)) {
                return element;
            }
        }
        return item;
    }
}
