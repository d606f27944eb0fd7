/*
 * Stand-in for the host program's part: the task a 3D robot view runs on every cycle to apply its
 * camera's changes (zoom, turn) to the view.
 */
package com.ur.polyscope.visualizer.canvasbehavior;

public class UpdateZoomInCanvas implements Runnable {

    private final ViewBehaviorWrapper wrapper;

    public UpdateZoomInCanvas(ViewBehaviorWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        wrapper.update();
    }
}
