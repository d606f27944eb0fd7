/*
 * Stand-in for the host program's part: the injectable face of the program's event bus. All
 * instances share the one registry that EventNotificationService also uses.
 */
package com.ur.util.event;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class EventManager {

    @Inject
    public EventManager() {
    }

    /** Keeps the listener until the returned subscription is disposed. */
    public <T> Subscription addStrongListener(Class<T> type, T listener) {
        return ListenerRegistry.addStrong(type, listener);
    }

    public <T> void fireEvent(Class<T> type, NotificationStrategy<T> strategy) {
        ListenerRegistry.fire(type, strategy);
    }
}
