/*
 * Stand-in for the host program's part: base of a model source. A subclass pushes values with
 * broadcaster.next(value); as a Provider it gives the Recipe those values go out on.
 */
package com.ur.monitor;

import com.ur.lang.react.Broadcaster;
import com.ur.lang.react.Recipe;

import javax.inject.Provider;

public abstract class ModelSource<T> implements Provider<Recipe<T>> {

    protected final Broadcaster<T> broadcaster = new Broadcaster<>();

    @Override
    public Recipe<T> get() {
        return broadcaster;
    }
}
