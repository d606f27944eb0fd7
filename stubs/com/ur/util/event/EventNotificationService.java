/*
 * Stand-in for the host program's part: the static face of the program's event bus, the same bus
 * that EventManager gives access to. A listener registered for an owner stays registered until
 * the owner unregisters its listeners of that type.
 */
package com.ur.util.event;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class EventNotificationService {

    // Per owner (by identity), its registrations: the listener type and the subscription.
    private static final Map<Object, List<Registration>> REGISTRATIONS = new IdentityHashMap<>();

    private EventNotificationService() {
    }

    public static <T> void register(Object owner, Class<T> type, T listener) {
        Subscription subscription = ListenerRegistry.addStrong(type, listener);
        synchronized (REGISTRATIONS) {
            REGISTRATIONS.computeIfAbsent(owner, key -> new ArrayList<>()).add(new Registration(type, subscription));
        }
    }

    /** Removes every listener of that type that was registered for the owner. */
    public static void unregister(Object owner, Class<?> type) {
        List<Registration> removed = new ArrayList<>();
        synchronized (REGISTRATIONS) {
            List<Registration> registrations = REGISTRATIONS.get(owner);
            if (registrations == null) {
                return;
            }
            for (Registration each : registrations) {
                if (each.type == type) {
                    removed.add(each);
                }
            }
            registrations.removeAll(removed);
            if (registrations.isEmpty()) {
                REGISTRATIONS.remove(owner);
            }
        }
        for (Registration each : removed) {
            each.subscription.dispose();
        }
    }

    public static <T> void notify(Class<T> type, NotificationStrategy<T> strategy) {
        ListenerRegistry.fire(type, strategy);
    }

    private static final class Registration {

        final Class<?> type;
        final Subscription subscription;

        Registration(Class<?> type, Subscription subscription) {
            this.type = type;
            this.subscription = subscription;
        }
    }
}
