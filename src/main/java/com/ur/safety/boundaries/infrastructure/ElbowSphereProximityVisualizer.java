package com.ur.safety.boundaries.infrastructure;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.safety.position.ElbowPosition;
import com.ur.polyscope.visualizer.element.VisualizerElement;
import com.ur.polyscope.visualizer.element.VisualizerElementType;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.boundaries.core.SafetyBoundaries;
import com.ur.safety.boundaries.externalapi.BoundaryPlaneProximitySource;
import com.ur.safety.boundaries.externalapi.BoundaryPlaneVisualizationStrategy;
import com.ur.util.Optional;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.media.j3d.Node;

/**
 * Shows the elbow sphere when the elbow is close to a safety boundary plane.
 * The plane visualization strategy determines how close the elbow is to the limit,
 * using the safety boundaries found through the settings lookup service.
 */
public class ElbowSphereProximityVisualizer implements VisualizerElement
{
    private final SafetySettingsLookupService safetyLookup;
    private final BoundaryPlaneVisualizationStrategy visualizationStrategy;
    private final ElbowSphereVisualizer visualizer;


    @Inject
    public ElbowSphereProximityVisualizer(final SafetySettingsLookupService safetyLookup, final BoundaryPlaneVisualizationStrategy visualizationStrategy,
            final Provider<ElbowPosition> elbowPositionProvider)
    {
        this.safetyLookup = safetyLookup;
        this.visualizationStrategy = visualizationStrategy;
        this.visualizer = new ElbowSphereVisualizer(elbowPositionProvider);
    }


    @Override
    public VisualizerElementType getElementType()
    {
        return VisualizerElementType.SAFETY_SPHERES;
    }


    @Override
    public Node getElementNode()
    {
        return visualizer.getElementNode();
    }


    @Override
    public void update()
    {
        
        // If no SafetyBoundaries component is found, the sphere is hidden.
        BoundaryPlaneVisualizationStrategy.PlaneProximity proximity = 
                BoundaryPlaneVisualizationStrategy.PlaneProximity.WELL_WITHIN_THE_LIMIT;
        
        final Optional<SafetyBoundaries> safetyBoundaries = safetyLookup.getControllerComponent(SafetyBoundaries.class);
        if (safetyBoundaries.isPresent())
        {
            // The TCP offset and pose are read from the same latest robot state.
            final RobotState robotState = RobotState.getLatestRobotState();
            final Pose6d tcpOffset = robotState.tcpOffset;
            final Pose6d tcpPose = robotState.tool;

            proximity = visualizationStrategy.getLimitProximity(safetyBoundaries.get(),
                    BoundaryPlaneProximitySource.ELBOW, tcpPose, tcpOffset);
        }

       // Any proximity not listed here, including WELL_WITHIN_THE_LIMIT, hides the sphere.
       switch(proximity)
       {
           case LIMIT_VIOLATED:
           case CRITICALLY_CLOSE_TO_LIMIT:
           case CLOSE_TO_LIMIT:
           case SOMEWHAT_CLOSE_TO_LIMIT:
               // The elbow is near or past a limit, so show the sphere.
               visualizer.update();
               // If the sphere was hidden, this calls update again so that the new visibility is
               // applied.
               visualizer.setVisible(true);
                   break;
           default:
               visualizer.setVisible(false);
       }
    }
}
