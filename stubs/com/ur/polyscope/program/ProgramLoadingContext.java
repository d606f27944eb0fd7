/*
 * Stand-in for the host program's part: tells whether a robot program is being loaded. This
 * stand-in loads no programs; whoever plays one being loaded sets the flag.
 */
package com.ur.polyscope.program;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ProgramLoadingContext {

    private volatile boolean loading;

    @Inject
    public ProgramLoadingContext() {
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
