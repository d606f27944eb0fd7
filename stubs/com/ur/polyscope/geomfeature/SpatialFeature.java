/*
 * Stand-in for the host program's part: a feature of the installation, a named coordinate frame
 * (the robot's base, its tool, or a point or plane taught with the robot). The 3D view's feature
 * lookup serves the installation's features (see FeatureSettings).
 */
package com.ur.polyscope.geomfeature;

import com.ur.monitor.model.Pose6d;

import java.util.UUID;

public interface SpatialFeature {

    UUID getId();

    String getName();

    /** False while the feature has not been taught yet. */
    boolean isDefined();

    /** The feature's frame in base coordinates; for a plane, its z axis is the plane's normal. */
    Pose6d getPose();

    /** The TCP offset that was active when the feature was taught. */
    Pose6d getTcpOffset();
}
