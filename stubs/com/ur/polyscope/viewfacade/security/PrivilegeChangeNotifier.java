/*
 * Stand-in for the host program's part: tells the host's screens that the user's privileges may
 * have changed (for instance the safety lock was opened or closed), so that each reads them
 * again: notifyPrivilegeChanged fires PrivilegeChangeNotifier.Listener on the event manager.
 */
package com.ur.polyscope.viewfacade.security;

import com.ur.util.event.EventManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PrivilegeChangeNotifier {

    private final EventManager eventManager;

    @Inject
    public PrivilegeChangeNotifier(EventManager eventManager) {
        this.eventManager = eventManager;
    }

    public void notifyPrivilegeChanged() {
        eventManager.fireEvent(Listener.class, Listener::privilegeChanged);
    }

    /** Hears that the user's privileges may have changed. */
    public interface Listener {

        void privilegeChanged();
    }
}
