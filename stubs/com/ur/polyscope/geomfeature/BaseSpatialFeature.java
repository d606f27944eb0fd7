/*
 * Stand-in for the host program's part: the kind of feature that is the robot's base frame (the
 * base coordinates themselves).
 */
package com.ur.polyscope.geomfeature;

public interface BaseSpatialFeature extends SpatialFeature {
}
