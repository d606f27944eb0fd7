// Stand-in for the host program's listener of a confirmation dialog. The dialog creator calls
// onOkClicked when the user confirms, otherwise onCancelClicked (which does nothing by default).
package com.ur.swing.dialog;

public abstract class ConfirmationDialogListener {

    public abstract void onOkClicked();

    public void onCancelClicked() {
    }
}
