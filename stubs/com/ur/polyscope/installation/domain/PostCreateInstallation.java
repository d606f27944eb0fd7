// Stand-in for the host program's part: extension point run by the installation site on every new
// installation (not on one loaded from a file), after its components are made and before it is set.
package com.ur.polyscope.installation.domain;

import com.ur.polyscope.installation.Installation;

public interface PostCreateInstallation {

    void postCreate(Installation installation);
}
