// Stand-in for the host program's part: extension point run by the installation site each time an
// installation is set (created or loaded).
package com.ur.polyscope.installation.domain;

import com.ur.polyscope.installation.Installation;

public interface PostSetInstallation {

    void postLoad(Installation installation);
}
