/*
 * Stand-in for the host program's part: undoes one binding (listeners added to a widget).
 */
package com.ur.swing;

@FunctionalInterface
public interface BindingRegistration {

    /** A registration that has nothing to undo. */
    BindingRegistration NULL_REGISTRATION = () -> {
    };

    void removeRegistration();
}
