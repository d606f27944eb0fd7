/*
 * Stand-in for the host program's part: a visualizer that a 3D robot view drives: initialize()
 * when the view becomes active, clearVisualization() when it stops.
 */
package com.ur.polyscope.visualizer.panel;

import javax.media.j3d.Node;

public interface ElementsVisualizer {

    Node getElementNode();

    void initialize();

    void clearVisualization();
}
