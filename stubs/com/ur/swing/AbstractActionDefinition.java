/*
 * Stand-in for the host program's part: the base of the actions that the host's widgets (buttons,
 * radio buttons) are made from. Here a plain Swing action.
 */
package com.ur.swing;

import javax.swing.AbstractAction;

public abstract class AbstractActionDefinition extends AbstractAction implements ActionDefinition {
}
