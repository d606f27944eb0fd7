/*
 * Stand-in for the host program's part: the injectable face of the program's event bus. The
 * program's own implementation (ProgramEventManager) works on the one registry that
 * EventNotificationService also uses.
 */
package com.ur.util.event;

import com.google.inject.ImplementedBy;

@ImplementedBy(ProgramEventManager.class)
public interface EventManager {

    /** Keeps the listener until the returned subscription is disposed. */
    <T> Subscription addStrongListener(Class<T> type, T listener);

    /** Keeps the listener for as long as the owner lives, or until the subscription is disposed. */
    <T> Subscription addWeakListener(Object owner, Class<T> type, T listener);

    <T> void fireEvent(Class<T> type, NotificationStrategy<T> strategy);
}
