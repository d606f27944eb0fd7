/*
 * Stand-in for the host program's part: wraps an action that is run from mouse events (a click on
 * a label passes no action event). Here it is an action that hands everything to the wrapped one:
 * running it, its values, its enabled state and its property change listeners.
 */
package com.ur.swing;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

public class MouseEventActionWrapper implements Action {

    private final Action action;

    public MouseEventActionWrapper(Action action) {
        this.action = action;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        action.actionPerformed(e);
    }

    @Override
    public Object getValue(String key) {
        return action.getValue(key);
    }

    @Override
    public void putValue(String key, Object value) {
        action.putValue(key, value);
    }

    @Override
    public void setEnabled(boolean enabled) {
        action.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        return action.isEnabled();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        action.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        action.removePropertyChangeListener(listener);
    }
}
