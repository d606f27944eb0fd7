package com.ur.safety.boundaries.infrastructure;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.viewfacade.lang.URMath;
import com.ur.polyscope.visualizer.utils.Graphics3DUtils;

import java.awt.Color;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.LineArray;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Node;
import javax.media.j3d.RenderingAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

/**
 * Draws one 8 cm arrow along the tool's z axis. It is shown or hidden by toggling shared rendering
 * attributes rather than by rebuilding the scene.
 */
public class ToolDirectionVisualizer {

    private static final double TOOL_ORIENTATION_VECTOR_LENGTH = 0.08;
    /**
     * Line width 3 is in pixels, as Java 3D line widths are.
     */
    private final ArrowSettings arrowSettings = new ArrowSettings(3, new Color(0.45f, 0.3f, 0.15f));

    private boolean preInitialized = false;
    private RenderingAttributes renderAttribsToolOrientation;
    private TransformGroup currentToolOrientationTransformGroup;

    /**
     * Runs its body once. Every arrow built afterwards shares these attributes, so one visibility
     * change affects them all. clearVisualization and display dereference them, so this must run
     * before either.
     */
    public void preInitialize() {
        if (!preInitialized) {
            /*
            Create Rendering attributes that are used to render the tool orientation-boundaries
            This needs to be created once before the scene nodes are built,
            so all nodes are initialized correctly
             */
            renderAttribsToolOrientation = ToolOrientationBoundaryVisualizer.createRenderingAttributes();
            preInitialized = true;
        }
    }

    public Node getElementNode() {
        // Must run before the geometry is built, or the appearance would get no rendering
        // attributes.
        preInitialize();
        BranchGroup currentToolOrientationBranchGroup = ToolOrientationBoundaryVisualizer.createBranchGroup();
        // Each call builds a new graph and overwrites this field. display only moves the arrow
        // from the most recent call, and nothing can be displayed before the first call.
        currentToolOrientationTransformGroup = ToolOrientationBoundaryVisualizer.createTransformGroup();
        currentToolOrientationTransformGroup.addChild(createToolOrientationVectorGeometry());
        currentToolOrientationBranchGroup.addChild(currentToolOrientationTransformGroup);

        BranchGroup result = new BranchGroup();
        // These capabilities let children be added or removed after the group is live in the
        // scene.
        result.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        result.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        result.addChild(currentToolOrientationBranchGroup);

        return result;
    }


    public void clearVisualization() {
        setToolOrientationVisualizationVisibility(false);
    }

    public void display(Pose6d currentToolBasePose) {
        setToolOrientationVisualizationVisibility(true);
        updateCurrentToolOrientationGeomtry(currentToolBasePose);
    }



    private Shape3D createToolOrientationVectorGeometry() {
        /**
         * A single arrow from p1 to p2 with a (fixed) direction (up)
         */
        Vector3d origo = new Vector3d(0.0d,0.0d,0.0d);
        Vector3d xAxis = new Vector3d(0.1d, 0.0d, 0.0d); // 10 cm along x.
        Vector3d yAxis = new Vector3d(0.0d, 0.1d, 0.0d); // 10 cm along y.
        Vector3d pointEndOfToolOrientation = new Vector3d(0.0d, 0.0d, 1.0d); // 1 meter along z
        // The tip ends at (0, 0, 0.08), an 8 cm arrow.
        pointEndOfToolOrientation.scale(TOOL_ORIENTATION_VECTOR_LENGTH); // 0.08 ...

        // Create a line, from p1 to p2, with arrow head at p2
        LineArray arrowArray
                = Graphics3DUtils.getArrowFromPointToPoint(origo, pointEndOfToolOrientation,
                                    xAxis, yAxis, 0.85d, 0.005d);

        // Create an appearance with the parameters defined above
        Appearance appearance = new Appearance();
        // Color3f converts the AWT color to 0..1 floats, for example 0.45, 0.3, 0.15.
        appearance.setColoringAttributes(new ColoringAttributes(new Color3f(arrowSettings.color), ColoringAttributes.FASTEST));
        appearance.setLineAttributes(new LineAttributes(arrowSettings.thickness, LineAttributes.PATTERN_SOLID, false));
        appearance.setRenderingAttributes(renderAttribsToolOrientation);

        // Consolidate the line and its appearance in a shape.
        Shape3D arrowLine = new Shape3D(arrowArray, appearance);

        return arrowLine;
    }


    private void updateCurrentToolOrientationGeomtry(Pose6d toolPose) {

        // Make the transformation
        Transform3D t3d = URMath.getTransform(toolPose);

        currentToolOrientationTransformGroup.setTransform(t3d);
    }


    /**
     * Helper method that turns visibility on/off, but only if it differs from current setting
     * @param visible whether the tool orientation arrow should be shown
     */
    private void setToolOrientationVisualizationVisibility(boolean visible) {
        if(visible != renderAttribsToolOrientation.getVisible()) {
            renderAttribsToolOrientation.setVisible(visible);
        }
    }

    private static class ArrowSettings {
        public final float thickness;
        public final Color color;

        public ArrowSettings(float thickness, Color color) {
            this.thickness = thickness;
            this.color = color;
        }
    }
}
