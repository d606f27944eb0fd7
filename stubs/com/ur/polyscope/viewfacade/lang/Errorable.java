/*
 * Stand-in for the host program's part: a screen that reports whether its form is OK, has
 * warnings or has errors, and tells listeners when that changes. The statuses are declared most
 * severe first.
 */
package com.ur.polyscope.viewfacade.lang;

public interface Errorable {

    enum Status {
        ERROR,
        WARNING,
        OK
    }

    interface StatusListener {
        void statusChanged(Status status);
    }

    Status getStatus();

    void addStatusListener(StatusListener listener);

    void removeStatusListener(StatusListener listener);
}
