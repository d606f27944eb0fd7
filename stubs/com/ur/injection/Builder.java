/*
 * Stand-in for the host program's part: hands out instances from the host's injector once it is
 * built. It is itself injectable.
 */
package com.ur.injection;

public interface Builder {

    <T> T get(Class<T> type);
}
