/*
 * Stand-in for the host program's part: the kind of feature that is the robot's tool frame, which
 * moves with the robot.
 */
package com.ur.polyscope.geomfeature;

public interface ToolSpatialFeature extends SpatialFeature {
}
