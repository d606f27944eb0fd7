// Stand-in for the host program's listener of an OK/Cancel dialog. The dialog creator calls
// onOkClicked or onCancelClicked for the button chosen, and onRejected when the dialog is closed
// without choosing a button.
package com.ur.swing.dialog;

public interface OkCancelDialogListener {

    void onOkClicked();

    void onCancelClicked();

    void onRejected();
}
