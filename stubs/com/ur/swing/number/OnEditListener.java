/*
 * Stand-in for the host program's part: told when the user starts editing a number field.
 */
package com.ur.swing.number;

public interface OnEditListener {

    void requestEdit();
}
