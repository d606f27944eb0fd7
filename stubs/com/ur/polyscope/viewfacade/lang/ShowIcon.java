/*
 * Stand-in for the host program's part: shows a status icon for a component (for example on its
 * menu entry or its label), or clears it.
 */
package com.ur.polyscope.viewfacade.lang;

import java.awt.Component;

import javax.swing.Icon;

public interface ShowIcon {

    void show(Icon icon, Component component);

    void clearIcon(Component component);
}
