/*
 * Stand-in for the host program's part: shows enum constants in lists and combo boxes by the
 * texts given for them; a constant without a text shows as its name.
 */
package com.ur.swing;

import java.awt.Component;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class EnumListCellRenderer<T extends Enum<T>> extends DefaultListCellRenderer {

    private final Map<T, String> texts;

    public EnumListCellRenderer(Map<T, String> texts) {
        this.texts = texts;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        String text = value == null ? " " : texts.getOrDefault(value, ((Enum<?>) value).name());
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
}
