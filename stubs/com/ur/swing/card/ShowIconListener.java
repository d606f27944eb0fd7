/*
 * Stand-in for the host program's part: told on the event bus that an icon (a form's state) is to
 * be shown for a component, e.g. by the menu entry of the card that holds it.
 */
package com.ur.swing.card;

import java.awt.Component;

import javax.swing.Icon;

public interface ShowIconListener {

    void setIcon(Component forComponent, Icon icon);
}
