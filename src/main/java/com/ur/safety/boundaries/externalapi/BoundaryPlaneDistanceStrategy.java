package com.ur.safety.boundaries.externalapi;

import com.ur.math.Length;
import com.ur.monitor.model.Pose6d;
import com.ur.safety.boundaries.core.BoundaryPlane;

/**
 * How far a part of the robot is from a boundary plane.
 */
public interface BoundaryPlaneDistanceStrategy {

    /**
     * The clearance between the source's spheres and the plane for the given TCP pose and TCP
     * offset. Zero or less means a sphere touches or crosses the plane; INFINITE means the plane
     * does not restrict that source.
     */
    Length getDistance(BoundaryPlane plane, BoundaryPlaneProximitySource source, Pose6d tcpPose, Pose6d tcpOffset);
}
