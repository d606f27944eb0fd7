// Stand-in for the host program's error message: a title, an explanation and an optional
// suggestion, acknowledged with OK. Here it only holds its values; the dialog creator shows it.
package com.ur.swing.dialog;

public class ErrorMessage extends DialogMessage {

    private final String suggestion;

    public ErrorMessage(String name, String title, String explanation, String suggestion) {
        super(name, title, explanation, "OK", "Cancel");
        this.suggestion = suggestion;
    }

    public ErrorMessage(String title, String explanation) {
        this(null, title, explanation, null);
    }

    /** What the user can do about the error, or null when there is none. */
    public String getSuggestion() {
        return suggestion;
    }
}
