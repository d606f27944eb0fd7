// Stand-in for the host program's part: read access to the current installation, as kept by the
// installation site.
package gui.installation;

import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.services.RobotInstallationSite;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RobotInstallationLookupService {

    private final RobotInstallationSite installationSite;

    @Inject
    public RobotInstallationLookupService(RobotInstallationSite installationSite) {
        this.installationSite = installationSite;
    }

    public Installation getInstallation() {
        return installationSite.getInstallation();
    }
}
