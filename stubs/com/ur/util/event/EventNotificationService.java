/*
 * Stand-in for the host program's part: the static face of the program's event bus, the same bus
 * that EventManager gives access to.
 */
package com.ur.util.event;

public final class EventNotificationService {

    private EventNotificationService() {
    }

    public static <T> void notify(Class<T> type, NotificationStrategy<T> strategy) {
        ListenerRegistry.fire(type, strategy);
    }
}
