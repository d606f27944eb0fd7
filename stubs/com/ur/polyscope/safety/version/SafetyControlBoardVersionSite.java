// Stand-in for the host program's part: knows which safety control board the robot has and so
// which safety features (checksum versions) it supports. No robot is attached here, so it reports
// a current board.
package com.ur.polyscope.safety.version;

import com.ur.polyscope.safety.checksum.SafetyFeatureSupport;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SafetyControlBoardVersionSite {

    @Inject
    public SafetyControlBoardVersionSite() {
    }

    public SafetyFeatureSupport getSafetyFeatureSupport() {
        return SafetyFeatureSupport.CURRENT;
    }
}
