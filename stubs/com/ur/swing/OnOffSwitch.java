/*
 * Stand-in for the host program's part: an on/off switch with a text. Here a plain check box:
 * selected is on.
 */
package com.ur.swing;

import javax.swing.JCheckBox;

public class OnOffSwitch extends JCheckBox {

    public OnOffSwitch() {
    }

    public OnOffSwitch(String text) {
        super(text);
    }
}
