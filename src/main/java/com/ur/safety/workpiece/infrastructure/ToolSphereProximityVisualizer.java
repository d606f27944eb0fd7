/*
 * Shows or hides a ToolSphereVisualizer according to the tool's distance from safety boundary
 * planes. initialize and clearVisualization hide the sphere. displayProximity looks up the
 * controller's SafetyBoundaries and asks the visualization strategy how close the tool at the
 * given TCP pose is to a limit. For the four close or violated levels it places the sphere at the
 * flange pose and shows it; otherwise, or without boundaries, it hides it. The 3D node is the
 * wrapped visualizer's own.
 */
package com.ur.safety.workpiece.infrastructure;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;
import com.ur.polyscope.visualizer.panel.ElementsVisualizer;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.boundaries.core.SafetyBoundaries;
import com.ur.safety.boundaries.externalapi.BoundaryPlaneProximitySource;
import com.ur.safety.boundaries.externalapi.BoundaryPlaneVisualizationStrategy;
import com.ur.util.Optional;

import javax.inject.Inject;
import javax.media.j3d.Node;

/**
 * Shows the tool sphere while the tool is close to or violating a safety boundary plane, and hides it otherwise.
 */
public class ToolSphereProximityVisualizer implements ElementsVisualizer
{
  private final SafetySettingsLookupService safetyLookup;
  private final BoundaryPlaneVisualizationStrategy visualizationStrategy;
  private final ToolSphereVisualizer visualizer;

  @Inject
  public ToolSphereProximityVisualizer(SafetySettingsLookupService safetyLookup,
      BoundaryPlaneVisualizationStrategy visualizationStrategy, ToolSphereVisualizer visualizer)
  {
    this.safetyLookup = safetyLookup;
    this.visualizationStrategy = visualizationStrategy;
    this.visualizer = visualizer;
  }
  
  @Override
  public Node getElementNode()
  {
    return visualizer.getElementNode();
  }

  @Override
  public void initialize()
  {
    clearVisualization();
  }

  @Override
  public void clearVisualization()
  {
    visualizer.setVisible(false);
  }

  public void displayProximity(Pose6d tcpPose)
  {
    Optional<SafetyBoundaries> safetyBoundaries = safetyLookup.getControllerComponent(SafetyBoundaries.class);
    if (safetyBoundaries.isPresent())
    {
      // The TCP offset comes from the latest robot state, not from the caller. It feeds both the
      // proximity query and the flange pose below.
      Pose6d tcpOffset = RobotState.getLatestRobotState().tcpOffset;
      BoundaryPlaneVisualizationStrategy.PlaneProximity proximity =
          visualizationStrategy.getLimitProximity(safetyBoundaries.get(), BoundaryPlaneProximitySource.TOOL, tcpPose,
              tcpOffset);

      // Only visualize the tool sphere in the 3D viewer if the tool is close to any plane
      switch (proximity)
      {
        case LIMIT_VIOLATED:
        case CRITICALLY_CLOSE_TO_LIMIT:
        case CLOSE_TO_LIMIT:
        case SOMEWHAT_CLOSE_TO_LIMIT:
          // Re-expresses the TCP pose with a default-constructed Pose6d in place of the TCP
          // offset, giving the pose at which the sphere is drawn.
          Pose6d toolFlange = Pose6dTransformUtils.getPoseWithModifiedOffset(tcpPose, tcpOffset, new Pose6d());
          // The position is updated before the sphere is made visible.
          visualizer.update(toolFlange);
          visualizer.setVisible(true);
          break;
        // Any other proximity level counts as far enough away, so the sphere is hidden.
        default:
          visualizer.setVisible(false);
          break;
      }
    }
    else
    {
      // Without controller boundaries there are no planes to measure against, so the sphere stays
      // hidden.
      visualizer.setVisible(false);
    }

  }
}
