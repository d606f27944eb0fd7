// Stand-in for the host program's part: saves an installation to its own file (PersistanceMetaData:
// the file it was loaded from or last saved to, or the default installation file for a new one),
// through the installation site.
package com.ur.polyscope.viewfacade.safety;

import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.PersistanceMetaData;
import com.ur.polyscope.installation.services.RobotInstallationSite;

import java.io.IOException;
import java.io.UncheckedIOException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RobotInstallationPersistenceService {

    private final RobotInstallationSite installationSite;

    @Inject
    public RobotInstallationPersistenceService(RobotInstallationSite installationSite) {
        this.installationSite = installationSite;
    }

    public void save(Installation installation) {
        PersistanceMetaData metaData = installation.getMetaData(PersistanceMetaData.class);
        try {
            installationSite.save(installation, metaData.file());
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot save the installation to " + metaData.file(), e);
        }
    }
}
