/*
 * Stand-in for the host program's part: the kinds of extra elements a 3D robot view can show
 * besides the robot.
 */
package com.ur.polyscope.visualizer.element;

public enum VisualizerElementType {
    PAYLOAD_COG,
    TCP,
    SAFETY_SPHERES
}
