/*
 * Draws a sphere at the robot's elbow position in a Java 3D scene graph and lets it be shown or
 * hidden. getElementNode builds the graph and must be called before update, which lazily adds the
 * sphere, applies the wanted visibility, and moves the sphere only when the elbow has moved by
 * more than 0.001 in some coordinate. setVisible stores the wanted state and calls update only
 * when the live attributes differ from it.
 */
package com.ur.safety.boundaries.infrastructure;

import com.sun.j3d.utils.geometry.Sphere;
import com.ur.math.Length;
import com.ur.polyscope.safety.position.ElbowPosition;
import com.ur.polyscope.visualizer.element.VisualizerElement;
import com.ur.polyscope.visualizer.element.VisualizerElementType;
import com.ur.safety.workpiece.infrastructure.ToolSphereVisualizer;

import javax.inject.Provider;
import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Node;
import javax.media.j3d.RenderingAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

public class ElbowSphereVisualizer implements VisualizerElement
{
    private final Provider<ElbowPosition> elbowPositionProvider;
    private BranchGroup subBranchGroup;
    private Appearance elbowSphereApearance;
    private RenderingAttributes elbowSphereRenderingAttributes;
    
    /**
     * This holds the last translation that was applied. It starts at the origin, which matches the
     * identity transform of a new TransformGroup, so skipping the move for an elbow within 0.001
     * of the origin on the first update still leaves the sphere in the right place.
     */
    private final Vector3d cachedElbowCenterPosition = new Vector3d();
    /**
     * The wanted visibility is kept here because the rendering attributes do not exist until
     * getElementNode runs.
     */
    private boolean visible = false;
    private TransformGroup individualSphereTransformGroup;

    public ElbowSphereVisualizer(Provider<ElbowPosition> elbowPositionProvider)
    {
        this.elbowPositionProvider = elbowPositionProvider;
    }


    @Override
    public VisualizerElementType getElementType()
    {
        return VisualizerElementType.SAFETY_SPHERES;
    }


    /**
     * Each call builds new nodes and overwrites the fields, so later updates act only on the most
     * recently returned graph. The capabilities let the sphere be added, shown or hidden, and
     * moved after the graph is live.
     */
    @Override
    public Node getElementNode()
        {
        //setup the appearance of the sphere.
       elbowSphereApearance = ToolSphereVisualizer.getRegularToolSphereAppearance();
       elbowSphereRenderingAttributes = new RenderingAttributes();
       elbowSphereRenderingAttributes.setCapability(RenderingAttributes.ALLOW_VISIBLE_WRITE);
       elbowSphereRenderingAttributes.setVisible(visible);
       elbowSphereApearance.setRenderingAttributes(elbowSphereRenderingAttributes);
       
       subBranchGroup = new BranchGroup();
       subBranchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
       subBranchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
       subBranchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
       
        //Then this transformGroup is used to move the sphere around.
       individualSphereTransformGroup = new TransformGroup();
       individualSphereTransformGroup.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
       individualSphereTransformGroup.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
       individualSphereTransformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
       
       BranchGroup branchGroup = new BranchGroup();
       //The outer transform group will be the head of the branch.
       branchGroup.addChild(individualSphereTransformGroup);
       
       return branchGroup;
    }


    @Override
    public void update()
    {
        final ElbowPosition elbowPosition = elbowPositionProvider.get();
        Vector3d elbowCenter = elbowPosition.getPosition().toVector3d();
        
        // The sphere is created on the first update only, so its radius is read just once and held
        // to at least 0.01 in SI units. For example, a radius of 0.004 gives a sphere of 0.01.
        if(!subBranchGroup.getAllChildren().hasMoreElements())
        {
            subBranchGroup.addChild(new Sphere((float)Math.max(0.01, elbowPosition.getRadius().getIn(Length.Unit.SI)), elbowSphereApearance));
            individualSphereTransformGroup.addChild(subBranchGroup);
        }
        
        // Visibility is applied before the position check, so a change takes effect even when the
        // elbow has not moved.
        elbowSphereRenderingAttributes.setVisible(visible);
        
        // epsilonEquals checks each coordinate separately. A move of 0.0005 in x is skipped, while
        // 0.002 moves the sphere.
        if(cachedElbowCenterPosition.epsilonEquals(elbowCenter, 0.001))
        {
            // The position has not changed enough to warrant moving the sphere.
            return;
        }
                
        cachedElbowCenterPosition.set(elbowCenter);
        final Transform3D individualSphereTransformation = new Transform3D();
        individualSphereTransformation.setTranslation(elbowCenter);
        individualSphereTransformGroup.setTransform(individualSphereTransformation);
    }


    public void setVisible(boolean visible)
    {
        this.visible = visible;
        // This triggers an update only once getElementNode has created the attributes and only
        // when visibility actually changes.
        if(elbowSphereRenderingAttributes != null && elbowSphereRenderingAttributes.getVisible() != visible)
        {
            update();
        }
    }

    public boolean isVisible()
    {
        return visible;
    }

    
    /**
     * Wraps update as a Runnable so it can be passed to code that runs tasks.
     */
    public static class Update implements Runnable
    {
        private final ElbowSphereVisualizer elbowSphereVisualizer;


        public Update(final ElbowSphereVisualizer elbowSphereVisualizer)
        {
            this.elbowSphereVisualizer = elbowSphereVisualizer;
        }


        @Override
        public void run()
        {
            elbowSphereVisualizer.update();
        }
    }
}
