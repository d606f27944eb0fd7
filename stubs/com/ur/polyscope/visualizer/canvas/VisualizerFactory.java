/*
 * Stand-in for the host program's part: makes plain 3D robot views: a canvas (see
 * RobotCanvas3DFactory) that shows the robot at the joint positions it is given. As on every
 * canvas here, the arm itself is not drawn; the joint positions are kept on the canvas.
 */
package com.ur.polyscope.visualizer.canvas;

import com.ur.monitor.model.JointPositionVector;

import java.awt.Component;
import java.util.Map;
import java.util.WeakHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class VisualizerFactory {

    private final RobotCanvas3DFactory canvasFactory;
    private final Map<Component, RobotCanvas3D> canvases = new WeakHashMap<>();

    @Inject
    public VisualizerFactory(RobotCanvas3DFactory canvasFactory) {
        this.canvasFactory = canvasFactory;
    }

    public synchronized Component createCanvas() {
        RobotCanvas3D canvas = canvasFactory.createRobotCanvas3D("robotCanvas");
        canvases.put(canvas.getComponent(), canvas);
        return canvas.getComponent();
    }

    public void setDebugName(Component canvas, String name) {
        canvas.setName(name);
    }

    /** Poses the robot of a canvas made here at the joint positions. */
    public synchronized void showRobot(Component canvas, JointPositionVector jointPositions) {
        canvases.get(canvas).setJointAngleVector(jointPositions);
    }
}
