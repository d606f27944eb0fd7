/*
 * Stand-in for the host program's part: the program's EventManager, on the one registry that
 * EventNotificationService also uses. As there, the owner of a weak listener is not tracked here:
 * the listener stays registered until its subscription is disposed.
 */
package com.ur.util.event;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ProgramEventManager implements EventManager {

    @Inject
    public ProgramEventManager() {
    }

    @Override
    public <T> Subscription addStrongListener(Class<T> type, T listener) {
        return ListenerRegistry.addStrong(type, listener);
    }

    @Override
    public <T> Subscription addWeakListener(Object owner, Class<T> type, T listener) {
        return ListenerRegistry.addStrong(type, listener);
    }

    @Override
    public <T> void fireEvent(Class<T> type, NotificationStrategy<T> strategy) {
        ListenerRegistry.fire(type, strategy);
    }
}
