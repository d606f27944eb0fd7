package com.ur.safety.boundaries.infrastructure;

import com.ur.polyscope.visualizer.utils.MaterialDB;
import com.ur.safety.boundaries.core.ToolOrientationLimit;

import javax.inject.Inject;
import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.RenderingAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Vector3d;

import org.freehep.j3d.SphereSegment;

/**
 * Visualizes ToolOrientationLimits in a 3D Canvas
 * The visualization is a sphere segment around the TCP orientation of the limit,
 * with the deviation angle clamped to at most PI
 */
public class ToolOrientationBoundaryVisualizer {

    /**
     * Shared by every instance, so SphereSegment construction never runs on two threads at once,
     * even in different visualizers.
     */
    private static final Object FREEHEP_JAVA3D_LIBRARY_LOCK = new Object();
    private static final double VISUALIZATION_HEIGHT = 0.11;
    private boolean isMarkedAsWarning = false;
    private boolean isDisplayingEnabledBoundary = false;
    /**
     * This one RenderingAttributes object is given to all three appearances. Toggling its
     * visibility hides or shows the cone whichever appearance is applied.
     */
    private RenderingAttributes RENDER_ATTRIBS_LIMIT;
    private Appearance disabledOrientationDeviationLimitAppearance;
    private Appearance orientationDeviationLimitAppearance;
    private Appearance warningOrientationDeviationLimitAppearance;
    private TransformGroup toolOrientationDeviationLimitTransformGroup;
    private BranchGroup toolOrientationDeviationGeometryBranchGroup;
    private Shape3D toolOrientationDeviationGeometry;
    private double toolDeviation = 0.0;
    private Vector3d limitTcpOrientationVector = new Vector3d();
    private boolean preInitialized = false;

    @Inject
    public ToolOrientationBoundaryVisualizer() {
    }

    /**
     * Runs only once. The three appearances share one transparency object and one rendering
     * attributes object, and the cone starts hidden.
     */
    public void preInitialize() {
        if (!preInitialized) {
            TransparencyAttributes limitTransparency = new TransparencyAttributes(TransparencyAttributes.FASTEST, 0.5f);
            RENDER_ATTRIBS_LIMIT = createRenderingAttributes();
            disabledOrientationDeviationLimitAppearance = getOrientationDeviationLimitAppearance(AppearanceType.DISABLED, limitTransparency, RENDER_ATTRIBS_LIMIT);
            orientationDeviationLimitAppearance = getOrientationDeviationLimitAppearance(AppearanceType.ENABLED, limitTransparency, RENDER_ATTRIBS_LIMIT);
            warningOrientationDeviationLimitAppearance = getOrientationDeviationLimitAppearance(AppearanceType.WARNING, limitTransparency, RENDER_ATTRIBS_LIMIT);
            preInitialized = true;
        }
    }

    /**
     * @return a scenegraph node associated with this visualizer
     */
    public Node getElementNode() {
        // Each call builds a new transform group and stores it in the field. Later updates reach
        // only the node returned by the most recent call.
        preInitialize();
        BranchGroup toolOrientationDeviationLimitBranchGroup = createBranchGroup();
        toolOrientationDeviationLimitTransformGroup = createTransformGroup();
        toolOrientationDeviationLimitBranchGroup.addChild(toolOrientationDeviationLimitTransformGroup);
        BranchGroup result = new BranchGroup();
        // The returned group must allow child changes after it becomes live in the scene graph.
        result.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        result.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        result.addChild(toolOrientationDeviationLimitBranchGroup);
        return result;
    }

    /**
     * @return whether the tool orientation limit visualization is currently displayed on the canvas
     */
    public boolean isDisplayingLimit() {
        // Needs preInitialize or getElementNode to have run first, or the rendering attributes are
        // still null.
        return this.RENDER_ATTRIBS_LIMIT.getVisible();
    }

    /**
     * Make a visualization of a ToolOrientationLimit
     *
     * @param toolOrientationLimit The limit to visualize
     * @param toolPosition         The current TCP position
     * @param markAsWarning        Whether the ToolOrientationLimit is critical with respect to the current robot state
     */
    public void showToolOrientationLimit(ToolOrientationLimit toolOrientationLimit, Vector3d toolPosition, boolean markAsWarning) {
        // cone orientation
        if (!limitTcpOrientationVector.equals(toolOrientationLimit.getTCPOrientationVector().toVector3d())) {
            // The full transform, rotation included, is rebuilt only when the TCP orientation
            // vector changes. The stored vector starts as the zero vector.
            Transform3D toolOrientationBoundaryTransform = new Transform3D(toolOrientationLimit.getTransform());
            toolOrientationBoundaryTransform.setTranslation(toolPosition);
            toolOrientationDeviationLimitTransformGroup.setTransform(toolOrientationBoundaryTransform);
            limitTcpOrientationVector = toolOrientationLimit.getTCPOrientationVector().toVector3d();
        } else {
            // update only position
            Transform3D visualizationTransform = new Transform3D();
            // The orientation is unchanged, so the existing rotation is kept and only the
            // translation is replaced.
            toolOrientationDeviationLimitTransformGroup.getTransform(visualizationTransform);
            visualizationTransform.setTranslation(toolPosition);
            toolOrientationDeviationLimitTransformGroup.setTransform(visualizationTransform);
        }
        // cone geometry (deviation angle)
        updateLimitCone(toolOrientationLimit);
        // Must run after updateLimitCone, which is what creates the geometry whose appearance is
        // set here.
        setLimitAppearance(toolOrientationLimit, markAsWarning);
        setLimitVisualizationVisibility(true);
    }

    /**
     * Update the geometry of the limit of maximum tool orientation deviation
     *
     * @param toolOrientationLimit the tool orientation limit used in the geometry update
     */
    public void updateLimitCone(ToolOrientationLimit toolOrientationLimit) {
        // Exact double comparison, with the last built value starting at 0.0. The cone is rebuilt
        // only when the deviation differs from the value it was last built with.
        boolean limitChanged = toolDeviation != toolOrientationLimit.getMaximumTcpOrientationDeviation();
        if (limitChanged) {
            // remove old geometry
            if (toolOrientationDeviationGeometryBranchGroup != null) {
                // Detaching needs the ALLOW_DETACH capability that createBranchGroup sets.
                toolOrientationDeviationGeometryBranchGroup.detach();
                toolOrientationDeviationLimitTransformGroup.removeChild(toolOrientationDeviationGeometryBranchGroup);
            }
            // Stored before building, so the next update compares against the geometry that now
            // exists.
            toolDeviation = toolOrientationLimit.getMaximumTcpOrientationDeviation();
            toolOrientationDeviationGeometryBranchGroup = createOrientationDeviationLimitGeometry(toolDeviation);
            toolOrientationDeviationLimitTransformGroup.addChild(toolOrientationDeviationGeometryBranchGroup);
        }
    }

    /**
     * Clears the visualizer of all current ToolOrientationLimit visualizations
     */
    public void clearVisualization() {
        setLimitVisualizationVisibility(false);
    }

    /**
     * @param appearanceType       Type of appearance to get (DISABLED, ENABLED, WARNING)
     * @param transparencyAttribs Transparency attributes appended with the appearance
     * @param renderAttribs        Rendering attributes appended with the appearance for visiblity
     * @return A Java3D appearance for rendering the ToolOrientationLimit visualization
     */
    private static Appearance getOrientationDeviationLimitAppearance(
            AppearanceType appearanceType,
            TransparencyAttributes transparencyAttribs, RenderingAttributes renderAttribs) {
        Appearance app = new Appearance();
        LineAttributes lineAttribs = new LineAttributes();
        lineAttribs.setLineWidth(5f);
        app.setLineAttributes(lineAttribs);
        Material material;
        switch (appearanceType) {
            case DISABLED:
                material = MaterialDB.get(MaterialDB.MaterialID.PEWTER);
                break;
            case WARNING:
                material = MaterialDB.get(MaterialDB.MaterialID.RED_PLASTIC);
                break;
            case ENABLED:
                material = MaterialDB.get(MaterialDB.MaterialID.YELLOW_PLASTIC);
                break;
            default:
                material = MaterialDB.get(MaterialDB.MaterialID.YELLOW_PLASTIC);
                break;
        }
        app.setMaterial(material);
        app.setTransparencyAttributes(transparencyAttribs);
        app.setRenderingAttributes(renderAttribs);
        // These capabilities let material and transparency be changed after the appearance is
        // live.
        app.setCapability(Appearance.ALLOW_MATERIAL_WRITE);
        app.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
        return app;
    }

    /**
     * Update the ToolOrientationLimit visualization with the correct style according to
     * whether it is warning or if it is active
     *
     * @param toolOrientionLimit ToolOrientationLimit used to set disable/enabled style
     * @param markAsWarning      Whether the ToolOrientationLimit is critical with regards to the current state for the robot
     */
    private void setLimitAppearance(ToolOrientationLimit toolOrientionLimit,
                                    boolean markAsWarning) {
        // The appearance is swapped only when the warning flag or the enabled state differs from
        // what was last applied. Both start false.
        if (isMarkedAsWarning != markAsWarning || isDisplayingEnabledBoundary != toolOrientionLimit.isEnabled()) {
            Appearance apperance;
            // A disabled limit always shows as disabled, even when marked as a warning.
            if (!toolOrientionLimit.isEnabled()) {
                apperance = disabledOrientationDeviationLimitAppearance;
            } else if (markAsWarning) {
                apperance = warningOrientationDeviationLimitAppearance;
            } else {
                apperance = orientationDeviationLimitAppearance;
            }
            toolOrientationDeviationGeometry.setAppearance(apperance);
            isMarkedAsWarning = markAsWarning;
            isDisplayingEnabledBoundary = toolOrientionLimit.isEnabled();
        }
    }

    /**
     * Make new geometry with a different maximum orientation deviation
     *
     * @param maximumToolOrientationDeviation Maximum orientation deviation from normal
     * @return BranchGroup with geometry for maximum orientation deviation
     */
    private BranchGroup createOrientationDeviationLimitGeometry(double maximumToolOrientationDeviation) {
        // the deviation angle is measured down from 90 degrees
        double thetaMin = 90.0 - Math.toDegrees(Math.min(Math.abs(maximumToolOrientationDeviation), Math.PI ));
        Appearance appearance;
        // A rebuilt cone reuses the current appearance. This matters because setLimitAppearance
        // does not reapply it unless the state changes.
        if(toolOrientationDeviationGeometry != null && toolOrientationDeviationGeometry.getAppearance() != null) {
            appearance = toolOrientationDeviationGeometry.getAppearance();
        } else {
            appearance = disabledOrientationDeviationLimitAppearance;
        }
        synchronized (FREEHEP_JAVA3D_LIBRARY_LOCK) {
            // thetaMax is kept just below 90.0
            toolOrientationDeviationGeometry = new SphereSegment(0.0, VISUALIZATION_HEIGHT, 0.0, 360.0, thetaMin, 89.999999999, 15, appearance);
        }
        // Java3D capabilities must be set before the node is attached to a live scene.
        toolOrientationDeviationGeometry.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
        toolOrientationDeviationGeometry.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
        BranchGroup branchGroup = createBranchGroup();
        branchGroup.addChild(toolOrientationDeviationGeometry);
        return branchGroup;
    }

    private void setLimitVisualizationVisibility(boolean visible) {
        // Writes only on an actual change.
        if (visible != RENDER_ATTRIBS_LIMIT.getVisible()) {
            RENDER_ATTRIBS_LIMIT.setVisible(visible);
        }
    }

    static BranchGroup createBranchGroup() {
        BranchGroup branchGroup = new BranchGroup();
        branchGroup.setCapability(BranchGroup.ALLOW_DETACH);
        return branchGroup;
    }

    static TransformGroup createTransformGroup() {
        TransformGroup transformGroup = new TransformGroup();
        transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        transformGroup.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
        transformGroup.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
        return transformGroup;
    }

    static RenderingAttributes createRenderingAttributes() {
        RenderingAttributes renderingAttribs;
        renderingAttribs = new RenderingAttributes();
        renderingAttribs.setCapability(RenderingAttributes.ALLOW_VISIBLE_WRITE);
        // Hidden until showToolOrientationLimit makes it visible.
        renderingAttribs.setVisible(false);
        return renderingAttribs;
    }

    private enum AppearanceType {
        DISABLED,
        WARNING,
        ENABLED
    }
}
