/*
 * Stand-in for the host program's part: an action that the host's widget factory makes a button
 * from. Its "Function" value says what kind of button: an inline action (a small icon button
 * inside a row), a secondary one, or one in the application's header bar.
 */
package com.ur.swing;

import javax.swing.Action;

public interface ActionDefinition extends Action {

    enum Function {
        INLINE_ACTION,
        SECONDARY,
        APPLICATION_HEADER
    }
}
