/*
 * Stand-in for the host program's part: the property change support that model objects use to
 * tell their listeners about changes. Here it is the plain java.beans support.
 */
package com.ur.bean;

import java.beans.PropertyChangeSupport;

public class URPropertyChangeSupport extends PropertyChangeSupport {

    private static final long serialVersionUID = 1L;

    public URPropertyChangeSupport(Object sourceBean) {
        super(sourceBean);
    }
}
