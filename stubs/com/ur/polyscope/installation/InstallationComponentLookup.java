// Stand-in for the host program's part: the components of the current installation (as kept by
// the installation site), looked up by their class.
package com.ur.polyscope.installation;

import com.ur.polyscope.installation.services.RobotInstallationSite;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class InstallationComponentLookup {

    private final RobotInstallationSite installationSite;

    @Inject
    public InstallationComponentLookup(RobotInstallationSite installationSite) {
        this.installationSite = installationSite;
    }

    /** The current installation's component of that class, or null when it has none. */
    public <T> T getComponent(Class<T> type) {
        return installationSite.getInstallation().getComponent(type);
    }
}
