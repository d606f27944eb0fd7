/*
 * Stand-in for the host program's part: the canvas of a 3D robot view. It holds the scene graph
 * the module gives it (addNodeToScene, the nodes of the elements it is asked to show) under a
 * plain world: lights, a light background and the base frame's axes (x red, y green, z blue); the
 * robot arm itself is not drawn, its joint angles are only kept. With an actual canvas the world
 * is drawn by a Java 3D Canvas3D in a SimpleUniverse, and while the canvas is active a cycle runs
 * every 50 ms on the Swing thread: the queued tasks once, then the always-run tasks, then update()
 * of each shown element. Without one (see RobotCanvas3DFactory) the scene graph is only kept, in a
 * plain panel, and no cycle runs.
 */
package com.ur.polyscope.visualizer.canvas;

import com.sun.j3d.utils.universe.SimpleUniverse;
import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.visualizer.canvasbehavior.ZoomRenderer;
import com.ur.polyscope.visualizer.element.VisualizerElement;
import com.ur.polyscope.visualizer.element.VisualizerElementType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Appearance;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.LineArray;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;
import javax.media.j3d.View;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

public class RobotCanvas3D {

    private static final int CYCLE_MILLIS = 50;
    private static final double AXIS_LENGTH = 0.2;

    private final Canvas3D canvas;
    private final SimpleUniverse universe;
    private final Component component;
    private final BranchGroup scene = new BranchGroup();
    private final List<Runnable> alwaysRunTasks = new CopyOnWriteArrayList<>();
    private final Queue<Runnable> queuedTasks = new ConcurrentLinkedQueue<>();
    private final List<VisualizerElement> elements = new CopyOnWriteArrayList<>();
    private final Set<VisualizerElementType> shownElementTypes = Collections.synchronizedSet(EnumSet.noneOf(VisualizerElementType.class));
    private final Timer cycle = new Timer(CYCLE_MILLIS, e -> runCycle());
    private volatile JointPositionVector jointAngles;

    /** configuration: the display's Java 3D configuration, or null for a canvas that does not draw. */
    RobotCanvas3D(GraphicsConfiguration configuration, String name) {
        scene.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
        scene.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        scene.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        if (configuration != null) {
            canvas = new Canvas3D(configuration);
            canvas.setName(name);
            canvas.setMinimumSize(new Dimension(100, 100));
            universe = new SimpleUniverse(canvas);
            View view = universe.getViewer().getView();
            view.setFrontClipDistance(0.01);
            view.setBackClipDistance(50.0);
            universe.addBranchGraph(createWorld());
            component = canvas;
        } else {
            canvas = null;
            universe = null;
            JPanel placeholder = new JPanel(new BorderLayout());
            placeholder.setName(name);
            placeholder.add(new JLabel("3D view not available", JLabel.CENTER), BorderLayout.CENTER);
            createWorld();
            component = placeholder;
        }
    }

    /** Whether this canvas draws its scene with Java 3D. */
    public boolean isActualCanvas() {
        return canvas != null;
    }

    /** The Canvas3D, or the plain panel standing in for it. */
    public Component getComponent() {
        return component;
    }

    /** Adds the node to the scene; a node that is no detached BranchGroup goes in one first. */
    public void addNodeToScene(Node node) {
        BranchGroup group;
        if (node instanceof BranchGroup && !node.isLive() && node.getParent() == null) {
            group = (BranchGroup) node;
        } else {
            group = new BranchGroup();
            group.addChild(node);
        }
        scene.addChild(group);
    }

    /** The task runs on every cycle of this canvas. */
    public void alwaysRun(Runnable task) {
        alwaysRunTasks.add(task);
    }

    /** The task runs once, on the next cycle of this canvas. */
    public void addQueue(Runnable task) {
        queuedTasks.add(task);
    }

    /** Shows the host's own elements of these types only. */
    public void showStaticElements(Collection<VisualizerElementType> types) {
        synchronized (shownElementTypes) {
            shownElementTypes.clear();
            shownElementTypes.addAll(types);
        }
    }

    /** Shows the host's own elements of these types, and these elements: their nodes go in the scene. */
    public void showElements(Collection<VisualizerElementType> types, Collection<? extends VisualizerElement> shownElements) {
        showStaticElements(types);
        for (VisualizerElement each : shownElements) {
            if (!elements.contains(each)) {
                elements.add(each);
                addNodeToScene(each.getElementNode());
            }
        }
    }

    /** The joint angles the robot is to be shown at (the arm is not drawn here). */
    public void setJointAngleVector(JointPositionVector jointAngles) {
        this.jointAngles = jointAngles;
    }

    /** Adds a handler of the canvas's view; it gets the view's transform to steer. */
    public void addJ3DComponent(ZoomRenderer renderer) {
        if (universe != null) {
            renderer.install(universe.getViewingPlatform().getViewPlatformTransform());
        }
    }

    /** Starts or stops the cycle (a canvas that does not draw has none). */
    public void setActive(boolean active) {
        if (active && canvas != null) {
            cycle.start();
        } else {
            cycle.stop();
        }
    }

    private void runCycle() {
        Runnable task;
        while ((task = queuedTasks.poll()) != null) {
            task.run();
        }
        for (Runnable each : alwaysRunTasks) {
            each.run();
        }
        for (VisualizerElement each : elements) {
            each.update();
        }
    }

    private BranchGroup createWorld() {
        BoundingSphere everywhere = new BoundingSphere(new Point3d(), 100.0);
        BranchGroup world = new BranchGroup();

        Background background = new Background(new Color3f(0.85f, 0.87f, 0.9f));
        background.setApplicationBounds(everywhere);
        world.addChild(background);

        AmbientLight ambient = new AmbientLight(new Color3f(0.5f, 0.5f, 0.5f));
        ambient.setInfluencingBounds(everywhere);
        world.addChild(ambient);
        DirectionalLight key = new DirectionalLight(new Color3f(0.8f, 0.8f, 0.8f), new Vector3f(-1.0f, -0.5f, -1.0f));
        key.setInfluencingBounds(everywhere);
        world.addChild(key);
        DirectionalLight fill = new DirectionalLight(new Color3f(0.4f, 0.4f, 0.4f), new Vector3f(1.0f, 0.5f, 0.3f));
        fill.setInfluencingBounds(everywhere);
        world.addChild(fill);

        world.addChild(createBaseAxes());
        world.addChild(scene);
        return world;
    }

    private static Shape3D createBaseAxes() {
        LineArray axes = new LineArray(6, LineArray.COORDINATES | LineArray.COLOR_3);
        Color3f[] colors = {new Color3f(0.8f, 0.1f, 0.1f), new Color3f(0.1f, 0.6f, 0.1f), new Color3f(0.1f, 0.2f, 0.8f)};
        for (int i = 0; i < 3; i++) {
            double[] end = new double[3];
            end[i] = AXIS_LENGTH;
            axes.setCoordinate(2 * i, new Point3d());
            axes.setCoordinate(2 * i + 1, new Point3d(end));
            axes.setColor(2 * i, colors[i]);
            axes.setColor(2 * i + 1, colors[i]);
        }
        Appearance appearance = new Appearance();
        appearance.setLineAttributes(new LineAttributes(2.0f, LineAttributes.PATTERN_SOLID, true));
        return new Shape3D(axes, appearance);
    }
}
