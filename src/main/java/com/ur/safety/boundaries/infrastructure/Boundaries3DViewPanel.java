/*
 * Shows the robot's 3D canvas with the safety boundary planes, the tool orientation limit and the
 * tool direction. Plane updates from the presenter go straight to the planes visualizer. Tool
 * orientation updates are queued on the canvas as runnables. A task that the canvas always runs
 * polls the latest robot state and moves the joints. If a limit is on display, that task also
 * redraws it at the current tool pose. The limit to redraw is shared through
 * displayedToolOrientationLimit, which is written by the queued update and read by the polling
 * task.
 */
package com.ur.safety.boundaries.infrastructure;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3DFactory;
import com.ur.polyscope.visualizer.element.VisualizerElementType;
import com.ur.polyscope.visualizer.panel.RobotView3DPanel;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.boundaries.core.BoundaryPlane;
import com.ur.safety.boundaries.core.ToolOrientationLimit;
import com.ur.safety.boundaries.externalapi.BoundariesPresenter;
import com.ur.safety.boundaries.externalapi.SafetyBoundaryVisualization;
import com.ur.safety.boundaries.externalapi.ToolOrientationVisualizationStrategy;
import com.ur.safety.toolorientation.externalapi.ToolOrientationPresenter;
import com.ur.safety.toolorientation.externalapi.ToolOrientationVisualization;
import com.ur.swing.ViewContext;

import java.util.Arrays;

import javax.inject.Inject;
import javax.vecmath.Vector3d;

public class Boundaries3DViewPanel extends RobotView3DPanel implements SafetyBoundaryVisualization, ToolOrientationVisualization
{
  private final SafetySettingsLookupService safetySettingsLookupService;
  private final ToolOrientationVisualizationStrategy toolOrientationVisualizationStrategy;
  private final ToolDirectionVisualizer toolDirectionVisualizer;
  private final ToolOrientationBoundaryVisualizer toolOrientationVisualizer;
  private final BoundaryPlanesVisualizer boundaryPlanesVisualizer;
  /**
   * Null until the first queued update runs; after that it holds the last limit drawn, and
   * clearing the visualization leaves it unchanged.
   */
  private ToolOrientationLimit displayedToolOrientationLimit;

  @Inject
  private Boundaries3DViewPanel(SafetySettingsLookupService safetySettingsLookupService,
                                ToolOrientationVisualizationStrategy toolOrientationVisualizationStrategy,
                                ToolDirectionVisualizer toolDirectionVisualizer,
                                ToolOrientationBoundaryVisualizer toolOrientationBoundaryVisualizer,
                                BoundaryPlanesVisualizer boundaryPlanesVisualizer,
                                RobotCanvas3DFactory robotCanvas3DFactory,
                                ControllerInterface controllerInterface,
                                ViewContext viewContext)
  {
    super(robotCanvas3DFactory, controllerInterface, viewContext, "Boundaries 3D Canvas");

    this.safetySettingsLookupService = safetySettingsLookupService;
    this.toolOrientationVisualizationStrategy = toolOrientationVisualizationStrategy;
    this.toolDirectionVisualizer = toolDirectionVisualizer;
    this.toolOrientationVisualizer = toolOrientationBoundaryVisualizer;
    this.boundaryPlanesVisualizer = boundaryPlanesVisualizer;

    // The visualizers are initialised and their nodes added to the scene only when the factory
    // gives a real canvas.
    if (robotCanvas3DFactory.hasActualCanvas())
    {
      this.boundaryPlanesVisualizer.preInitialize();
      this.toolOrientationVisualizer.preInitialize();
      this.toolDirectionVisualizer.preInitialize();

      this.robotCanvas3D.addNodeToScene(this.boundaryPlanesVisualizer.getElementNode());
      this.robotCanvas3D.addNodeToScene(this.toolOrientationVisualizer.getElementNode());
      this.robotCanvas3D.addNodeToScene(this.toolDirectionVisualizer.getElementNode());
    }

    robotCanvas3D.alwaysRun(new Runnable()
    {
      private RobotState lastRobotState;

      @Override
      public void run()
      {
        RobotState robotState = RobotState.getLatestRobotState();

        // The comparison is by reference, so the pose and joint work runs only when a different
        // state object is returned.
        if (robotState == this.lastRobotState)
        {
          return;
        }

        this.lastRobotState = robotState;

        // The limit is redrawn only while the visualizer reports it is showing one and the state
        // holds position data.
        if (toolOrientationVisualizer.isDisplayingLimit() && robotState.hasReceivedPositionData)
        {
          visualize(displayedToolOrientationLimit, getToolPose(robotState));
        }

        // The joint angles are updated for every new state, whether or not a limit is shown.
        robotCanvas3D.setJointAngleVector(robotState.jointPosition);
      }
    });

    getRobotCanvas3D().showStaticElements(Arrays.asList(VisualizerElementType.PAYLOAD_COG, VisualizerElementType.TCP));
  }

  private Pose6d getToolPose(RobotState robotState)
  {
    // The tool pose is the strategy's limit pose, so the direction drawn follows the configured
    // tool orientation rather than the raw TCP rotation.
    return toolOrientationVisualizationStrategy.getToolOrientationLimitPose(
            safetySettingsLookupService.getSafetySetup(),
            robotState.tool,
            robotState.tcpOffset);
  }

  @Override
  public void updateBoundaryPlanes(BoundariesPresenter.UIBoundary selectedBoundary, Iterable<BoundariesPresenter.UIBoundary> activeUIBoundaries, Iterable<BoundariesPresenter.UIBoundary> unusedUIBoundaries)
  {
    // The unused boundaries are iterated only when the active ones are non-null, and the selected
    // boundary is matched by reference in both loops.
    if(activeUIBoundaries != null)
    {
      for(BoundariesPresenter.UIBoundary each : activeUIBoundaries)
      {
        updateBoundaryPlane(each, selectedBoundary == each);
      }
      for(BoundariesPresenter.UIBoundary each : unusedUIBoundaries)
      {
        updateBoundaryPlane(each, selectedBoundary == each);
      }
    }
  }

  private void updateBoundaryPlane(BoundariesPresenter.UIBoundary plane, boolean isSelected)
  {
    // A plane is cleared when it is undefined, or when it is both hidden and not selected. A
    // defined plane that is hidden but selected is still drawn, highlighted.
    if((!plane.isVisible() && !isSelected) || !plane.isDefined())
    {
      clearVisualization(plane);
    }
    else
    {
      visualizeBoundary(plane, isSelected);
    }
  }

  @Override
  public void updateToolOrientation(ToolOrientationPresenter.UIToolOrientation uiToolOrientation)
  {
    if(uiToolOrientation.isDefined())
    {
      visualizeToolOrientationLimit(uiToolOrientation.asToolOrientationLimit());
    }
    else
    {
      clearToolOrientationLimitVisualization();
    }
  }

  @Override
  public void visualizeBoundary(BoundariesPresenter.UIBoundary boundary, boolean highlightPlane)
  {
    visualizePlane(boundary.asBoundaryPlane(), boundary.getPlaneIndex(), highlightPlane);
  }

  @Override
  public void clearVisualization(BoundariesPresenter.UIBoundary boundary)
  {
    clearPlaneVisualization(boundary.getPlaneIndex());
  }

  public void visualizePlane(BoundaryPlane boundaryPlane, int plane, boolean highlightPlane)
  {
    boundaryPlanesVisualizer.drawPlane(boundaryPlane, plane, highlightPlane, false);
  }

  public void clearPlaneVisualization(int plane)
  {
    boundaryPlanesVisualizer.clearPlaneVisualization(plane);
  }

  /**
   * A null limit is ignored. Otherwise drawing is deferred to the canvas queue, and
   * displayedToolOrientationLimit changes only when that runnable runs.
   */
  public void visualizeToolOrientationLimit(ToolOrientationLimit toolOrientationLimit)
  {
    if(toolOrientationLimit != null)
    {
      this.robotCanvas3D.addQueue(new UpdateGraphicsRunnable(toolOrientationLimit));
    }
  }

  public void clearToolOrientationLimitVisualization()
  {
    robotCanvas3D.addQueue(new ClearVisualizationRunnable());
  }

  private void visualize(ToolOrientationLimit toolOrientationLimit, Pose6d toolPose)
  {
    if(toolOrientationLimit != null)
    {
      // Only the pose's position is used to place the limit; the full pose is used for the
      // direction.
      Vector3d toolOffset = toolPose.getPos();
      boolean replace = false;
      toolOrientationVisualizer.showToolOrientationLimit(toolOrientationLimit, toolOffset, replace);
      toolDirectionVisualizer.display(toolPose);
    }
  }

  private class UpdateGraphicsRunnable implements Runnable
  {
    private ToolOrientationLimit toolOrientationLimit;

    public UpdateGraphicsRunnable(ToolOrientationLimit toolOrientationLimit)
    {
      this.toolOrientationLimit = toolOrientationLimit;
    }

    @Override
    public void run()
    {
      RobotState robotState = RobotState.getLatestRobotState();

      // Without position data the limit is drawn at the origin and no tool direction is shown.
      if (robotState.hasReceivedPositionData)
      {
        visualize(this.toolOrientationLimit, getToolPose(robotState));
      }
      else
      {
        toolOrientationVisualizer.showToolOrientationLimit(this.toolOrientationLimit, new Vector3d(), false);
      }

      // Recording the limit here lets the polling task redraw it as the tool moves.
      displayedToolOrientationLimit = this.toolOrientationLimit;
    }
  }

  private class ClearVisualizationRunnable implements Runnable
  {
    @Override
    public void run()
    {
      toolOrientationVisualizer.clearVisualization();
      toolDirectionVisualizer.clearVisualization();
    }
  }
}
