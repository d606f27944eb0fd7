// Stand-in for the host program's service that shows error dialogs. Implemented here by
// gui.tools.DialogCreator, which Guice injects wherever this interface is asked for.
package com.ur.swing.dialog;

import com.google.inject.ImplementedBy;

import gui.tools.DialogCreator;

@ImplementedBy(DialogCreator.class)
public interface ErrorDialogCreator {

    /**
     * Shows the error modally; asked for off the Swing thread, it returns at once. The listener,
     * when not null, is called once the dialog is closed.
     */
    void showErrorDialog(ErrorMessage message, OkDialogListener listener);
}
