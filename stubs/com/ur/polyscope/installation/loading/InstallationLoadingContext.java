// Stand-in for the host program's part: tells whether an installation file is being loaded. The
// installation site sets the flag while it loads.
package com.ur.polyscope.installation.loading;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class InstallationLoadingContext {

    private volatile boolean loading;

    @Inject
    public InstallationLoadingContext() {
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
