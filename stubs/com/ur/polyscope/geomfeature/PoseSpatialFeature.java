/*
 * Stand-in for the host program's part: the kind of feature that is a point (a full pose) taught
 * with the robot.
 */
package com.ur.polyscope.geomfeature;

public interface PoseSpatialFeature extends SpatialFeature {
}
