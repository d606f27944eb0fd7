/*
 * Stand-in for the host program's part: the host's combo box, which can be marked in error: the
 * error shows as a red border with the message as tool tip, until it is cleared.
 */
package com.ur.swing;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.border.Border;

public class ComboBox<T> extends JComboBox<T> {

    private static final Border ERROR_BORDER = BorderFactory.createLineBorder(Color.RED, 2);

    private String error;
    private Border plainBorder;

    public ComboBox() {
    }

    public ComboBox(T[] items) {
        super(items);
    }

    public void setError(String message) {
        if (error == null) {
            plainBorder = getBorder();
            setBorder(ERROR_BORDER);
        }
        error = message;
        setToolTipText(message);
    }

    public void clearError() {
        if (error != null) {
            error = null;
            setBorder(plainBorder);
            setToolTipText(null);
        }
    }

    public boolean hasError() {
        return error != null;
    }
}
