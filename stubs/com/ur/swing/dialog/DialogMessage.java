// Stand-in for the host program's dialog message base class. Here it holds what a dialog shows:
// an optional name, a title, a text and the labels of its OK and Cancel buttons.
package com.ur.swing.dialog;

public class DialogMessage {

    private final String name;
    private final String title;
    private final String text;
    private final String okText;
    private final String cancelText;

    public DialogMessage(String title, String text) {
        this(null, title, text, "OK", "Cancel");
    }

    protected DialogMessage(String name, String title, String text, String okText, String cancelText) {
        this.name = name;
        this.title = title;
        this.text = text;
        this.okText = okText;
        this.cancelText = cancelText;
    }

    /** The dialog's name, or null when the message was built without one. */
    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getOkText() {
        return okText;
    }

    public String getCancelText() {
        return cancelText;
    }
}
