/*
 * Stand-in for the host program's part: the picker for the number in a text field. The host pops
 * up a keypad; here a click makes the field editable in place (also a field that takes no focus
 * otherwise) and marks it selected with a border. Enter or leaving the field ends the edit and
 * commits the value: the field's action listeners hear it (on leaving, through postActionEvent),
 * then the picker's CompletedListener is asked to apply.
 */
package com.ur.swing.number;

import com.ur.swing.BindingRegistration;
import com.ur.swing.CompletedListener;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public final class NumberPicker {

    private NumberPicker() {
    }

    /** Whether the border is the one a number picker gives the field it edits. */
    public static boolean isSelected(Border border) {
        return border instanceof Selection;
    }

    static BindingRegistration bind(JTextField field, CompletedListener completed, Mode mode) {
        Picker picker = new Picker(field, completed, mode);
        field.addMouseListener(picker);
        field.addActionListener(picker);
        field.addFocusListener(picker);
        return () -> {
            field.removeMouseListener(picker);
            field.removeActionListener(picker);
            field.removeFocusListener(picker);
        };
    }

    private static final class Selection extends CompoundBorder {

        Selection(Border inside) {
            super(BorderFactory.createLineBorder(new Color(0x3070D0)), inside);
        }
    }

    private static final class Picker extends MouseAdapter implements ActionListener, FocusListener {

        private final JTextField field;
        private final CompletedListener completed;
        private final KeyListener keys;
        private boolean editing;
        private boolean wasFocusable;

        Picker(JTextField field, CompletedListener completed, Mode mode) {
            this.field = field;
            this.completed = completed;
            this.keys = new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    Mode.filter(mode, e);
                }
            };
        }

        @Override
        public void mousePressed(MouseEvent e) {
            if (editing || !field.isEnabled()) {
                return;
            }
            editing = true;
            wasFocusable = field.isFocusable();
            field.setBorder(new Selection(field.getBorder()));
            field.addKeyListener(keys);
            field.setFocusable(true);
            field.requestFocusInWindow();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (editing) {
                finish(false);
            }
        }

        @Override
        public void focusGained(FocusEvent e) {
        }

        @Override
        public void focusLost(FocusEvent e) {
            if (editing) {
                finish(true);
            }
        }

        /** Enter has already told the action listeners; leaving the field tells them here. */
        private void finish(boolean tellActionListeners) {
            editing = false;
            field.removeKeyListener(keys);
            if (field.getBorder() instanceof Selection) {
                field.setBorder(((Selection) field.getBorder()).getInsideBorder());
            }
            field.setFocusable(wasFocusable);
            if (tellActionListeners) {
                field.postActionEvent();
            }
            completed.requestApply();
        }
    }
}
