package com.ur.safety.workpiece.infrastructure;

import com.sun.j3d.utils.geometry.Primitive;
import com.ur.monitor.RobotState;
import com.ur.monitor.model.Pose6d;
import com.ur.monitor.model.Sphere;
import com.ur.monitor.model.Vector3;
import com.ur.polyscope.viewfacade.lang.URMath;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;
import com.ur.polyscope.visualizer.panel.ElementsVisualizer;
import com.ur.safety.workpiece.domain.WorkpieceLookup;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.Switch;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

/**
 * Draws the tool spheres of the installation's safety setup around the tool flange: one sphere
 * for the flange and each defined tool, in the order the Tool Position screen lists them. The
 * sphere at the highlighted index is drawn in the highlight colour.
 * <p>
 * The spheres sit in a group that follows the flange pose; each sphere is a unit sphere scaled to
 * its radius and moved to its centre, so an edit only changes transforms. getElementNode must be
 * called before update has any effect, because update works on the nodes it builds.
 */
public class ToolSphereVisualizer implements ElementsVisualizer {

    /**
     * The controller takes at most three spheres: the flange and two tools.
     */
    private static final int MAXIMUM_NUMBER_OF_SPHERES = 3;
    /**
     * Radius in metres that a smaller sphere is drawn with, like the elbow sphere, so the flange's
     * point sphere still shows.
     */
    private static final double MINIMUM_DRAWN_RADIUS = 0.01;
    private static final int SPHERE_DIVISIONS = 30;
    private static final int REGULAR_SPHERE = 0;
    private static final int HIGHLIGHTED_SPHERE = 1;
    private static final double FLANGE_POSE_EPSILON = 1e-6;

    private final WorkpieceLookup workpieceLookup;

    private Switch visibilitySwitch;
    private TransformGroup flangeTransformGroup;
    private final TransformGroup[] sphereTransformGroups = new TransformGroup[MAXIMUM_NUMBER_OF_SPHERES];
    private final Switch[] sphereSwitches = new Switch[MAXIMUM_NUMBER_OF_SPHERES];

    private boolean visible = true;
    private int highlightedIndex = -1;

    private Transform3D displayedFlangeTransform;
    private List<Sphere> displayedSpheres;
    private int displayedHighlightedIndex = -1;

    @Inject
    public ToolSphereVisualizer(WorkpieceLookup workpieceLookup) {
        this.workpieceLookup = workpieceLookup;
    }

    /**
     * Each call builds a new scene graph; update and setVisible work on the most recent one.
     */
    @Override
    public synchronized Node getElementNode() {
        Appearance regularAppearance = getRegularToolSphereAppearance();
        Appearance highlightedAppearance = getHighlightedToolSphereAppearance();

        flangeTransformGroup = createTransformGroup();
        for (int i = 0; i < MAXIMUM_NUMBER_OF_SPHERES; i++) {
            // Child 0 is the regular sphere, child 1 the highlighted one; an unused slot shows neither.
            sphereSwitches[i] = createSwitch(Switch.CHILD_NONE);
            sphereSwitches[i].addChild(createUnitSphere(regularAppearance));
            sphereSwitches[i].addChild(createUnitSphere(highlightedAppearance));
            sphereTransformGroups[i] = createTransformGroup();
            sphereTransformGroups[i].addChild(sphereSwitches[i]);
            flangeTransformGroup.addChild(sphereTransformGroups[i]);
        }

        visibilitySwitch = createSwitch(visible ? Switch.CHILD_ALL : Switch.CHILD_NONE);
        visibilitySwitch.addChild(flangeTransformGroup);

        // Nothing is displayed yet, so the next update places everything.
        displayedFlangeTransform = null;
        displayedSpheres = null;

        BranchGroup result = new BranchGroup();
        result.addChild(visibilitySwitch);
        return result;
    }

    /**
     * The spheres are shown until told otherwise.
     */
    @Override
    public void initialize() {
        setVisible(true);
    }

    @Override
    public void clearVisualization() {
        setVisible(false);
    }

    public synchronized void setVisible(boolean visible) {
        this.visible = visible;
        if (visibilitySwitch != null) {
            visibilitySwitch.setWhichChild(visible ? Switch.CHILD_ALL : Switch.CHILD_NONE);
        }
    }

    /**
     * index is a position in the list of the flange and the defined tools; any other value
     * highlights nothing.
     */
    public synchronized void highlight(int index) {
        this.highlightedIndex = index;
        if (displayedSpheres != null) {
            showSpheres(displayedSpheres);
        }
    }

    /**
     * Moves the spheres to the given flange pose (in the robot base frame) and takes in any change
     * of the spheres themselves.
     */
    public synchronized void update(Pose6d flangePose) {
        if (flangeTransformGroup == null) {
            return;
        }

        Transform3D flangeTransform = URMath.getTransform(flangePose);
        if (displayedFlangeTransform == null || !displayedFlangeTransform.epsilonEquals(flangeTransform, FLANGE_POSE_EPSILON)) {
            flangeTransformGroup.setTransform(flangeTransform);
            displayedFlangeTransform = flangeTransform;
        }

        List<Sphere> spheres = workpieceLookup.getWorkpieces().stream().map(each -> each.sphere).collect(Collectors.toList());
        if (!spheres.equals(displayedSpheres) || highlightedIndex != displayedHighlightedIndex) {
            showSpheres(spheres);
        }
    }

    private void showSpheres(List<Sphere> spheres) {
        for (int i = 0; i < MAXIMUM_NUMBER_OF_SPHERES; i++) {
            if (i < spheres.size()) {
                Sphere sphere = spheres.get(i);
                Vector3 center = sphere.center;
                Transform3D sphereTransform = new Transform3D();
                sphereTransform.setScale(Math.max(MINIMUM_DRAWN_RADIUS, sphere.radius.asDouble()));
                sphereTransform.setTranslation(new Vector3d(center.x(), center.y(), center.z()));
                sphereTransformGroups[i].setTransform(sphereTransform);
                sphereSwitches[i].setWhichChild(i == highlightedIndex ? HIGHLIGHTED_SPHERE : REGULAR_SPHERE);
            } else {
                sphereSwitches[i].setWhichChild(Switch.CHILD_NONE);
            }
        }
        displayedSpheres = spheres;
        displayedHighlightedIndex = highlightedIndex;
    }

    /**
     * A new appearance on every call, so a caller may set its own attributes on it: a half
     * transparent, light blue-grey surface.
     */
    public static Appearance getRegularToolSphereAppearance() {
        return createAppearance(new Color3f(0.55f, 0.62f, 0.75f), 0.5f);
    }

    /**
     * The selected tool: orange and less transparent.
     */
    private static Appearance getHighlightedToolSphereAppearance() {
        return createAppearance(new Color3f(1.0f, 0.6f, 0.1f), 0.3f);
    }

    private static Appearance createAppearance(Color3f color, float transparency) {
        Color3f ambient = new Color3f(color);
        ambient.scale(0.4f);
        Material material = new Material(ambient, new Color3f(0.0f, 0.0f, 0.0f), color, new Color3f(0.3f, 0.3f, 0.3f), 20.0f);
        Appearance appearance = new Appearance();
        appearance.setMaterial(material);
        appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.NICEST, transparency));
        return appearance;
    }

    private static Node createUnitSphere(Appearance appearance) {
        return new com.sun.j3d.utils.geometry.Sphere(1.0f, Primitive.GENERATE_NORMALS, SPHERE_DIVISIONS, appearance);
    }

    private static TransformGroup createTransformGroup() {
        TransformGroup transformGroup = new TransformGroup();
        transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        return transformGroup;
    }

    private static Switch createSwitch(int whichChild) {
        Switch result = new Switch(whichChild);
        result.setCapability(Switch.ALLOW_SWITCH_WRITE);
        return result;
    }

    /**
     * Lets the canvas refresh the spheres on every cycle: they follow the robot's current flange
     * pose, the TCP offset taken back out of the tool pose.
     */
    public static class Update implements Runnable {

        private final ToolSphereVisualizer toolSphereVisualizer;

        public Update(ToolSphereVisualizer toolSphereVisualizer) {
            this.toolSphereVisualizer = toolSphereVisualizer;
        }

        @Override
        public void run() {
            RobotState robotState = RobotState.getLatestRobotState();
            toolSphereVisualizer.update(Pose6dTransformUtils.getPoseWithModifiedOffset(robotState.tool, robotState.tcpOffset, new Pose6d()));
        }
    }
}
