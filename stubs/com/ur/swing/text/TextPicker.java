/*
 * Stand-in for the host program's part: the picker for the text of a field. The host pops up a
 * keyboard; here the text is typed into the field itself, which is marked selected with a border
 * while it has the focus.
 */
package com.ur.swing.text;

import com.ur.swing.BindingRegistration;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public final class TextPicker {

    private TextPicker() {
    }

    /** Whether the border is the one a text picker gives the field it edits. */
    public static boolean isSelected(Object border) {
        return border instanceof Selection;
    }

    static BindingRegistration bind(JTextField field) {
        FocusListener marker = new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                if (!(field.getBorder() instanceof Selection)) {
                    field.setBorder(new Selection(field.getBorder()));
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                if (field.getBorder() instanceof Selection) {
                    field.setBorder(((Selection) field.getBorder()).getInsideBorder());
                }
            }
        };
        field.addFocusListener(marker);
        return () -> field.removeFocusListener(marker);
    }

    private static final class Selection extends CompoundBorder {

        Selection(Border inside) {
            super(BorderFactory.createLineBorder(new Color(0x3070D0)), inside);
        }
    }
}
