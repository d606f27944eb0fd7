// Stand-in for the host program's service that shows warning and confirmation dialogs.
// Implemented here by gui.tools.DialogCreator, which Guice injects wherever this interface is
// asked for.
package com.ur.swing.dialog;

import com.google.inject.ImplementedBy;

import gui.tools.DialogCreator;

@ImplementedBy(DialogCreator.class)
public interface AggregateDialogCreator {

    /** Shows the warning modally; the listener, when not null, is called once it is closed. */
    void showWarningMessageDialog(WarningMessage message, OkDialogListener listener);

    /** Shows the question modally and calls the listener for the user's choice. */
    void showConfirmationDialog(ConfirmationMessage message, ConfirmationDialogListener listener);
}
