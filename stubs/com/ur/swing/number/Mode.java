/*
 * Stand-in for the host program's part: which numbers a number field or picker takes. The host's
 * keypad offers only the keys of the mode; here typed keys that cannot lead to such a number are
 * dropped.
 */
package com.ur.swing.number;

import java.awt.event.KeyEvent;
import java.util.regex.Pattern;

import javax.swing.text.JTextComponent;

public enum Mode {
    PositiveWholeNumbers("\\d*"),
    PositiveNumbers("\\d*(\\.\\d*)?"),
    WholeNumbers("-?\\d*"),
    Standard("-?\\d*(\\.\\d*)?");

    /** What may stand in the field while typing: a number of the mode or the start of one. */
    private final Pattern typing;

    Mode(String typing) {
        this.typing = Pattern.compile(typing);
    }

    /** Drops a typed key when the text it makes does not fit the mode (no mode: keeps all). */
    static void filter(Mode mode, KeyEvent event) {
        char key = event.getKeyChar();
        JTextComponent field = (JTextComponent) event.getSource();
        String text = field.getText();
        String next = text.substring(0, field.getSelectionStart()) + key + text.substring(field.getSelectionEnd());
        if (mode != null && !Character.isISOControl(key) && !mode.typing.matcher(next).matches()) {
            event.consume();
        }
    }
}
