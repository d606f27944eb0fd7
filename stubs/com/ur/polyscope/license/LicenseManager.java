// Stand-in for the host program's part: the licence service, asked whether a licensed feature
// (such as "profisafe") may be used. No licence is installed here, so every feature is refused.
package com.ur.polyscope.license;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LicenseManager {

    @Inject
    public LicenseManager() {
    }

    /** Always false: there is no licence. */
    public boolean isFeatureActive(String featureName) {
        return false;
    }
}
