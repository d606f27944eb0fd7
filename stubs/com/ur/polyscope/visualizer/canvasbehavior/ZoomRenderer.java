/*
 * Stand-in for the host program's part: the mouse handling of a 3D robot view. The wheel zooms
 * the camera in and out; dragging turns it around the robot. The camera state is the given
 * wrapper, which the canvas hands its view transform to (RobotCanvas3D.addJ3DComponent).
 */
package com.ur.polyscope.visualizer.canvasbehavior;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.media.j3d.TransformGroup;

public class ZoomRenderer {

    /** How far a drag of one pixel turns the camera, in rad. */
    private static final double RADIANS_PER_PIXEL = 0.01;

    private final ViewBehaviorWrapper wrapper;

    public ZoomRenderer(Component canvas, ViewBehaviorWrapper wrapper) {
        this.wrapper = wrapper;
        MouseAdapter mouse = new MouseAdapter() {
            private Point last;

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                wrapper.zoom(e.getPreciseWheelRotation());
            }

            @Override
            public void mousePressed(MouseEvent e) {
                last = e.getPoint();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (last != null) {
                    wrapper.rotate(-(e.getX() - last.x) * RADIANS_PER_PIXEL, (e.getY() - last.y) * RADIANS_PER_PIXEL);
                }
                last = e.getPoint();
            }
        };
        canvas.addMouseWheelListener(mouse);
        canvas.addMouseListener(mouse);
        canvas.addMouseMotionListener(mouse);
    }

    /** Called by the canvas: the transform of its view's platform, steered from now on. */
    public void install(TransformGroup viewTransform) {
        wrapper.setViewTransform(viewTransform);
    }
}
