/*
 * Stand-in for the host program's part: a registration that can be undone.
 */
package com.ur.util.event;

public interface Subscription {

    void dispose();
}
