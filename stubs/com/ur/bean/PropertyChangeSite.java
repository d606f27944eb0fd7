/*
 * Stand-in for the host program's part: an object that listeners can watch for property changes.
 */
package com.ur.bean;

import java.beans.PropertyChangeListener;

public interface PropertyChangeSite {

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
