package com.ur.safety.boundaries.externalapi;

/**
 * The parts of the robot whose nearness to a boundary plane is measured.
 */
public enum BoundaryPlaneProximitySource {
    /** The tool spheres around the TCP. */
    TOOL,
    /** The sphere around the elbow. */
    ELBOW
}
