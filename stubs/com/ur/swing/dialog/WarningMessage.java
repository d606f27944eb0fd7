// Stand-in for the host program's warning message: a title and a text, acknowledged with OK.
// Here it only holds its values; the dialog creator shows it.
package com.ur.swing.dialog;

public class WarningMessage extends DialogMessage {

    public WarningMessage(String name, String title, String text) {
        super(name, title, text, "OK", "Cancel");
    }

    public WarningMessage(String title, String text) {
        this(null, title, text);
    }
}
