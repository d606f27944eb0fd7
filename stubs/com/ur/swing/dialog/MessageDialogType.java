// Stand-in for the host program's kind of message dialog. Here it picks the dialog's icon.
package com.ur.swing.dialog;

public enum MessageDialogType {
    ERROR
}
