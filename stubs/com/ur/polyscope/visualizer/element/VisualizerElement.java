/*
 * Stand-in for the host program's part: an element that a 3D robot view shows: its node is put in
 * the view's scene, and update() is called on every cycle of the view.
 */
package com.ur.polyscope.visualizer.element;

import javax.media.j3d.Node;

public interface VisualizerElement {

    VisualizerElementType getElementType();

    Node getElementNode();

    void update();
}
