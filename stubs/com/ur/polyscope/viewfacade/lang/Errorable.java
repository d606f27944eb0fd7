/*
 * Stand-in for the host program's part: a screen that reports whether its form is OK, has
 * warnings or has errors, and tells listeners when that changes.
 */
package com.ur.polyscope.viewfacade.lang;

public interface Errorable {

    enum Status {
        OK,
        WARNING,
        ERROR
    }

    interface StatusListener {
        void statusChanged(Status status);
    }

    Status getStatus();

    void addStatusListener(StatusListener listener);

    void removeStatusListener(StatusListener listener);
}
