// Stand-in for the host program's confirmation message: a question with an OK and a Cancel
// button. Here it only holds its values; the dialog creator shows it.
package com.ur.swing.dialog;

public class ConfirmationMessage extends DialogMessage {

    private int id;
    private String suppressKey;

    public ConfirmationMessage(String name, String title, String text, String okText, String cancelText) {
        super(name, title, text, okText, cancelText);
    }

    public ConfirmationMessage(String title, String text, String okText, String cancelText) {
        this(null, title, text, okText, cancelText);
    }

    /** Kept as given; the host uses it to tell dialogs apart, this stand-in does not. */
    public void setId(int id) {
        this.id = id;
    }

    /** Kept as given; the host offers "do not show again" under this key, this stand-in does not. */
    public void setSuppressKey(String suppressKey) {
        this.suppressKey = suppressKey;
    }
}
