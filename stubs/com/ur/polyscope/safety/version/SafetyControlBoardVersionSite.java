// Stand-in for the host program's part: knows which safety control board the robot has and so
// which safety features (checksum versions) it supports. The controller reports the versions of
// the board's two processors (A and B) and whether the board supports a three-position switch;
// they are kept here and logged. Which checksum versions the board supports is not derived from
// them: the board is treated as current.
package com.ur.polyscope.safety.version;

import com.ur.polyscope.safety.checksum.SafetyFeatureSupport;
import com.ur.polyscope.version.urversion.URVersion;
import com.ur.util.logging.Log;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SafetyControlBoardVersionSite {

    private volatile URVersion safetyAVersion;
    private volatile URVersion safetyBVersion;
    private volatile boolean threePositionSwitchSupported;

    @Inject
    public SafetyControlBoardVersionSite() {
    }

    public SafetyFeatureSupport getSafetyFeatureSupport() {
        return SafetyFeatureSupport.CURRENT;
    }

    public void setSafetyControlBoardVersions(URVersion safetyAVersion, URVersion safetyBVersion,
                                              boolean threePositionSwitchSupported) {
        this.safetyAVersion = safetyAVersion;
        this.safetyBVersion = safetyBVersion;
        this.threePositionSwitchSupported = threePositionSwitchSupported;
        Log.info("Safety control board versions A " + safetyAVersion + ", B " + safetyBVersion
                + ", three-position switch " + (threePositionSwitchSupported ? "supported" : "not supported"));
    }

    /** The version of processor A as last reported, or null before the controller reported it. */
    public URVersion getSafetyAVersion() {
        return safetyAVersion;
    }

    /** The version of processor B as last reported, or null before the controller reported it. */
    public URVersion getSafetyBVersion() {
        return safetyBVersion;
    }

    /** Whether the board supports a three-position switch, as last reported (false before). */
    public boolean isThreePositionSwitchSupported() {
        return threePositionSwitchSupported;
    }
}
