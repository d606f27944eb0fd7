/*
 * Stand-in for the host program's part: the static face of the program's event bus, the same bus
 * that EventManager gives access to. A listener registered for an owner stays registered for the
 * program's life; the owner is not tracked here.
 */
package com.ur.util.event;

public final class EventNotificationService {

    private EventNotificationService() {
    }

    public static <T> void register(Object owner, Class<T> type, T listener) {
        ListenerRegistry.addStrong(type, listener);
    }

    public static <T> void notify(Class<T> type, NotificationStrategy<T> strategy) {
        ListenerRegistry.fire(type, strategy);
    }
}
