/*
 * Shows the tool direction arrow only while the tool orientation is near or past its safety limit.
 * displayProximity reads the latest TCP offset and asks the orientation strategy how close the TCP
 * pose is to the limit in the controller safety setup. It then either places the arrow at the
 * strategy's limit pose or hides it. Building the node and switching visibility are left to the
 * wrapped ToolDirectionVisualizer.
 */
package com.ur.safety.boundaries.infrastructure;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.visualizer.panel.ElementsVisualizer;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.boundaries.externalapi.ToolOrientationVisualizationStrategy;
import com.ur.util.Optional;

import javax.inject.Inject;
import javax.media.j3d.Node;

public class ToolDirectionProximityVisualizer implements ElementsVisualizer {

    private final SafetySettingsLookupService safetyLookup;
    private final ToolOrientationVisualizationStrategy toolOrientationVisualizationStrategy;
    private final ToolDirectionVisualizer visualizer;

    @Inject
    private ToolDirectionProximityVisualizer(
            SafetySettingsLookupService safetyLookup,
            ToolOrientationVisualizationStrategy toolOrientationVisualizationStrategy,
            ToolDirectionVisualizer visualizer) {

        this.safetyLookup = safetyLookup;
        this.toolOrientationVisualizationStrategy = toolOrientationVisualizationStrategy;
        this.visualizer = visualizer;
    }

    @Override
    public Node getElementNode() {
        // Each call makes ToolDirectionVisualizer build a new node tree and retarget its transform
        // group, so later display calls move the arrow in the most recently returned node.
        return visualizer.getElementNode();
    }

    @Override
    public void initialize() {
        // Nothing to do
    }

    @Override
    public void clearVisualization() {
        visualizer.clearVisualization();
    }


    public void displayProximity(Pose6d tcpPose) {
        // The offset is read from the latest robot state, not passed in, and the same offset feeds
        // both strategy calls.
        Pose6d tcpOffset = RobotState.getLatestRobotState().tcpOffset;

        // This level holds when no controller safety setup exists, which hides the arrow and keeps
        // the get() calls below from being reached.
        ToolOrientationVisualizationStrategy.OrientationLimitProximity proximity = ToolOrientationVisualizationStrategy.OrientationLimitProximity.WELL_WITHIN_THE_LIMIT;
        Optional<SafetySetup> controllerSafetySetup = safetyLookup.getControllerSafetySetup();
        if (controllerSafetySetup.isPresent()) {
            proximity = toolOrientationVisualizationStrategy.getLimitProximity(controllerSafetySetup.get(), tcpPose, tcpOffset);
        }

        switch (proximity) {
            case LIMIT_VIOLATED:
            case CRITICALLY_CLOSE_TO_LIMIT:
            case CLOSE_TO_LIMIT:
            case SOMEWHAT_CLOSE_TO_LIMIT:
                visualizer.display(
                        toolOrientationVisualizationStrategy.getToolOrientationLimitPose(
                                controllerSafetySetup.get(),
                                tcpPose,
                                tcpOffset));
                break;
            case WELL_WITHIN_THE_LIMIT:
            default:
                clearVisualization();
                break;
        }

    }
}
