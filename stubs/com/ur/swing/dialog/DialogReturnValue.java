// Stand-in for the host program's dialog result: which button the user chose.
package com.ur.swing.dialog;

public enum DialogReturnValue {
    OK,
    CANCEL
}
