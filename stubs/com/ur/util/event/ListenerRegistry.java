/*
 * Stand-in for the host program's part: the one event bus behind both EventManager and
 * EventNotificationService. Listeners are kept per listener type; firing an event calls the
 * strategy on every listener registered for exactly that type, on the calling thread, over a copy
 * of the list taken when the event is fired.
 */
package com.ur.util.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ListenerRegistry {

    private static final Map<Class<?>, List<Object>> LISTENERS = new HashMap<>();

    private ListenerRegistry() {
    }

    static <T> Subscription addStrong(final Class<T> type, final T listener) {
        synchronized (LISTENERS) {
            LISTENERS.computeIfAbsent(type, key -> new ArrayList<>()).add(listener);
        }
        return new Subscription() {
            @Override
            public void dispose() {
                remove(type, listener);
            }
        };
    }

    static <T> void fire(Class<T> type, NotificationStrategy<T> strategy) {
        List<Object> snapshot;
        synchronized (LISTENERS) {
            List<Object> listeners = LISTENERS.get(type);
            if (listeners == null) {
                return;
            }
            snapshot = new ArrayList<>(listeners);
        }
        for (Object listener : snapshot) {
            strategy.notify(type.cast(listener));
        }
    }

    private static void remove(Class<?> type, Object listener) {
        synchronized (LISTENERS) {
            List<Object> listeners = LISTENERS.get(type);
            if (listeners == null) {
                return;
            }
            for (int i = 0; i < listeners.size(); i++) {
                if (listeners.get(i) == listener) {
                    listeners.remove(i);
                    break;
                }
            }
            if (listeners.isEmpty()) {
                LISTENERS.remove(type);
            }
        }
    }
}
