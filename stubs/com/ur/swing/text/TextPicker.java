/*
 * Stand-in for the host program's part: the picker for the text of a field. The host pops up a
 * keyboard; here the text is typed into the field itself, which is marked selected with a border
 * while it has the focus. A picker made for a text holder shows a small dialog instead: a text
 * field starting from the holder's text, the validation strategy's message while the text is not
 * valid, OK (only for a valid text, also by Enter) and Cancel. OK puts the text in the holder.
 */
package com.ur.swing.text;

import com.ur.swing.BindingRegistration;
import com.ur.swing.DocumentUpdateListener;
import com.ur.swing.validation.ValidationStrategy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public final class TextPicker {

    private final TextHolder holder;
    private ValidationStrategy validationStrategy = ValidationStrategy.ALWAYS_VALID;

    public TextPicker(TextHolder holder) {
        this.holder = holder;
    }

    public void setValidationStrategy(ValidationStrategy validationStrategy) {
        this.validationStrategy = validationStrategy;
    }

    /** Shows the picker's dialog at the component's left edge and the given height on screen, and waits for it. */
    public void showInputPanelAt(Component component, int y) {
        JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(component));
        dialog.setName("TextPicker");
        dialog.setModal(true);
        JTextField text = new JTextField(holder.getText(), 20);
        text.setName("TextPicker.text");
        JLabel message = new JLabel(" ");
        message.setForeground(Color.RED);
        JButton ok = new JButton("OK");
        ok.setName("TextPicker.ok");
        JButton cancel = new JButton("Cancel");
        cancel.setName("TextPicker.cancel");

        Runnable check = () -> {
            boolean valid = validationStrategy.isValid(text.getText());
            ok.setEnabled(valid);
            message.setText(valid ? " " : validationStrategy.getErrorMessage(text.getText()));
        };
        text.getDocument().addDocumentListener(new DocumentUpdateListener() {
            @Override
            public void update() {
                check.run();
            }
        });
        ok.addActionListener(e -> {
            dialog.dispose();
            holder.setText(text.getText());
        });
        text.addActionListener(e -> {
            if (ok.isEnabled()) {
                ok.doClick();
            }
        });
        cancel.addActionListener(e -> dialog.dispose());
        check.run();

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        JPanel content = new JPanel(new BorderLayout(4, 4));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(text, BorderLayout.NORTH);
        content.add(message, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        dialog.pack();
        Point at = component.isShowing() ? component.getLocationOnScreen() : new Point();
        dialog.setLocation(at.x, y);
        dialog.setVisible(true);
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
