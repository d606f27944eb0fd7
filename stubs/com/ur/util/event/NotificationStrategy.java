/*
 * Stand-in for the host program's part: what to call on each listener when an event is fired.
 */
package com.ur.util.event;

public interface NotificationStrategy<T> {

    void notify(T listener);
}
