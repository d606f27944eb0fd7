/*
 * Stand-in for the host program's part: the Recipe that a producer pushes values into.
 */
package com.ur.lang.react;

public class Broadcaster<T> extends Recipe<T> {

    public Broadcaster() {
    }

    public void next(T value) {
        publish(value);
    }
}
