/*
 * Stand-in for the host program's part: the kind of feature that is a plane taught with the robot.
 */
package com.ur.polyscope.geomfeature;

public interface PlaneSpatialFeature extends SpatialFeature {
}
