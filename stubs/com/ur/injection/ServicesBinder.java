/*
 * Stand-in for the host program's part: a bundle registers these as OSGi services; the host calls
 * bind on all of them, builds the injector, then calls load on all of them.
 */
package com.ur.injection;

public interface ServicesBinder {

    void bind(Binder binder);

    void load(Builder builder);
}
