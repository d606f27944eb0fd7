// Stand-in for the host program's listener of a dialog that has only an OK button. Does nothing
// unless a subclass overrides onOkClicked; the dialog creator calls it once the dialog is closed.
package com.ur.swing.dialog;

public class OkDialogListener {

    public void onOkClicked() {
    }
}
