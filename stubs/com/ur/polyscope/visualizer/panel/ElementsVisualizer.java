/*
 * Stand-in for the host program's part: a visualizer that a 3D robot view drives: initialize()
 * when the view becomes active, clearVisualization() when it stops. On the Move screen (see
 * com.ur.move.MoveScreen) it also hears each robot state's tool pose, to show how near the tool is
 * to the limits it draws (displayProximity); a visualizer that shows no proximity ignores it.
 */
package com.ur.polyscope.visualizer.panel;

import com.ur.monitor.model.Pose6d;

import javax.media.j3d.Node;

public interface ElementsVisualizer {

    Node getElementNode();

    void initialize();

    void clearVisualization();

    /** The tool is at this pose (the TCP in base coordinates). */
    default void displayProximity(Pose6d tcpPose) {
    }
}
