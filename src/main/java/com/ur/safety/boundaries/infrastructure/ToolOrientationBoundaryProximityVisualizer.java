/*
 * Draws the tool orientation limit cone as the tool nears or passes that limit, and marks it as a
 * warning at the two closest levels. initialize loads the limit from the controller's
 * SafetyBoundaries component into the cone. displayProximity reads the latest TCP offset and gets
 * the proximity level from the strategy for the controller safety setup. It then shows the limit
 * at the position of the strategy's pose, or clears the drawing.
 */
package com.ur.safety.boundaries.infrastructure;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.visualizer.panel.ElementsVisualizer;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.boundaries.core.SafetyBoundaries;
import com.ur.safety.boundaries.core.ToolOrientationLimit;
import com.ur.safety.boundaries.externalapi.ToolOrientationVisualizationStrategy;
import com.ur.util.Optional;

import javax.inject.Inject;
import javax.media.j3d.Node;

public class ToolOrientationBoundaryProximityVisualizer implements ElementsVisualizer {

    private final SafetySettingsLookupService safetySettingsProvider;
    private final ToolOrientationVisualizationStrategy proximityStrategy;
    private final ToolOrientationBoundaryVisualizer visualizer;

    @Inject
    public ToolOrientationBoundaryProximityVisualizer(SafetySettingsLookupService safetySettingsProvider,
                                                      ToolOrientationVisualizationStrategy proximityStrategy,
                                                      ToolOrientationBoundaryVisualizer visualizer) {
        this.safetySettingsProvider = safetySettingsProvider;
        this.proximityStrategy = proximityStrategy;
        this.visualizer = visualizer;
    }


    @Override
    public Node getElementNode() {
        return visualizer.getElementNode();
    }


    @Override
    public void initialize() {
        // Without a SafetyBoundaries component the cone is left unchanged.
        Optional<SafetyBoundaries> safetyBoundaries = safetySettingsProvider.getControllerComponent(SafetyBoundaries.class);
        if(safetyBoundaries.isPresent()) {
            ToolOrientationLimit toolOrientationLimit = safetyBoundaries.get().getToolOrientationLimit();
            visualizer.updateLimitCone(toolOrientationLimit);
        }
    }

    @Override
    public void clearVisualization() {
        visualizer.clearVisualization();
    }


    public void displayProximity(Pose6d tcpPose) {
        Pose6d tcpOffset = RobotState.getLatestRobotState().tcpOffset;

        // This default holds when no safety setup is present, so the drawing is cleared and the
        // get() calls in the switch are reached only when a setup is present.
        ToolOrientationVisualizationStrategy.OrientationLimitProximity proximity
                = ToolOrientationVisualizationStrategy.OrientationLimitProximity.WELL_WITHIN_THE_LIMIT;
        Optional<SafetySetup> safetySetup = safetySettingsProvider.getControllerSafetySetup();
        if(safetySetup.isPresent()) {
            proximity = proximityStrategy.getLimitProximity(safetySetup.get(), tcpPose, tcpOffset);
        }

        switch (proximity) {
            case LIMIT_VIOLATED:
            case CRITICALLY_CLOSE_TO_LIMIT:
                // Violated and critically close both show the limit marked as a warning, while the
                // two milder levels below show it unmarked.
                showToolOrientationLimit(safetySetup.get(), tcpPose, tcpOffset, true);
                break;
            case CLOSE_TO_LIMIT:
            case SOMEWHAT_CLOSE_TO_LIMIT:
                showToolOrientationLimit(safetySetup.get(), tcpPose, tcpOffset, false);
                break;
            case WELL_WITHIN_THE_LIMIT:
            default:
                visualizer.clearVisualization();
                break;
        }
    }

    private void showToolOrientationLimit(SafetySetup safetySetup, Pose6d tcpPose, Pose6d tcpOffset, boolean markAsWarning) {
        // The limit is read again from the same setup used for the proximity check, not the one
        // loaded in initialize, so the drawing matches that check.
        SafetyBoundaries safetyBoundaries = safetySetup.getComponent(SafetyBoundaries.class);
        ToolOrientationLimit toolOrientationLimit = safetyBoundaries.getToolOrientationLimit();
        Pose6d toolPose = proximityStrategy.getToolOrientationLimitPose(safetySetup, tcpPose, tcpOffset);
        // Only the position of the limit pose is passed, and its rotation is not used here.
        visualizer.showToolOrientationLimit(toolOrientationLimit, toolPose.getPos(), markAsWarning);
    }
}
