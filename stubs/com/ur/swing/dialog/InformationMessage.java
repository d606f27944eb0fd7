// Stand-in for the host program's information message: a text with a single OK button. Here it
// only holds its values; the dialog creator shows it.
package com.ur.swing.dialog;

public class InformationMessage extends DialogMessage {

    public InformationMessage(String title, String text, String okText) {
        this(null, title, text, okText);
    }

    public InformationMessage(String name, String title, String text, String okText) {
        super(name, title, text, okText, "Cancel");
    }
}
