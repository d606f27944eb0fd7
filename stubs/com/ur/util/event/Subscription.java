/*
 * Stand-in for the host program's part: a registration that can be undone. NULL stands for no
 * registration: disposing it does nothing.
 */
package com.ur.util.event;

public interface Subscription {

    Subscription NULL = () -> {
    };

    void dispose();
}
