/*
 * Draws each boundary plane in the 3D view according to how close the tool is to it. Each call
 * looks up the SafetyBoundaries controller component, asks the visualization strategy for each
 * plane's proximity from the given TCP pose and the latest TCP offset, then draws or removes that
 * plane in the wrapped BoundaryPlanesVisualizer. When no SafetyBoundaries component is found,
 * initialize and displayProximity do nothing.
 */
package com.ur.safety.boundaries.infrastructure;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.panel.ElementsVisualizer;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.boundaries.core.BoundaryPlane;
import com.ur.safety.boundaries.core.SafetyBoundaries;
import com.ur.safety.boundaries.externalapi.BoundaryPlaneVisualizationStrategy;
import com.ur.util.Optional;

import javax.inject.Inject;
import javax.media.j3d.Node;

/**
 * Visualizer showing the proximity of the tool to the boundary planes.
 */
public class BoundaryPlanesProximityVisualizer implements ElementsVisualizer {

    private final SafetySettingsLookupService safetySettingsLookupService;
    private final BoundaryPlaneVisualizationStrategy visualizationStrategy;
    private final BoundaryPlanesVisualizer visualizer;

    @Inject
    public BoundaryPlanesProximityVisualizer(SafetySettingsLookupService safetySettingsLookupService, BoundaryPlaneVisualizationStrategy visualizationStrategy, BoundaryPlanesVisualizer visualizer) {
        this.safetySettingsLookupService = safetySettingsLookupService;
        this.visualizationStrategy = visualizationStrategy;
        this.visualizer = visualizer;
    }

    public Node getElementNode() {
        return visualizer.getElementNode();
    }

    public void initialize() {
        Optional<SafetyBoundaries> safetyBoundaries = safetySettingsLookupService.getControllerComponent(SafetyBoundaries.class);
        if (safetyBoundaries.isPresent()) {
            visualizer.initialize(safetyBoundaries.get(), true, true);
        }
    }


    public void displayProximity(final Pose6d tcpPose) {
        // Looked up on every call rather than cached, so the current settings apply each time.
        Optional<SafetyBoundaries> safetyBoundaries = safetySettingsLookupService.getControllerComponent(SafetyBoundaries.class);
        if (safetyBoundaries.isPresent()) {
            final SafetyBoundaries limits = safetyBoundaries.get();
            // Eight fixed slots, 0 to 7; i both fetches the plane and names its slot in the
            // visualizer.
            for (int i = 0; i < 8; i++) {
                drawBoundaryPlaneProximity(limits.getBoundaryPlane(i), i, tcpPose);
            }
        }
    }

    private void drawBoundaryPlaneProximity(BoundaryPlane plane, int i, Pose6d tcpPose) {

        // The TCP offset comes from the latest global robot state, not from the caller.
        final Pose6d tcpOffset = RobotState.getLatestRobotState().tcpOffset;
        BoundaryPlaneVisualizationStrategy.PlaneProximity proximity = visualizationStrategy.getLimitProximity(plane, tcpPose, tcpOffset);

        // Five proximity levels give three outcomes: violated or critically close draws with both
        // flags true, close or somewhat close draws with both false, and well within removes the
        // plane; any other value leaves the slot as it was.
        switch (proximity) {
            case LIMIT_VIOLATED:
            case CRITICALLY_CLOSE_TO_LIMIT:
                visualizer.drawPlane(plane, i, true, true);
                break;

            case CLOSE_TO_LIMIT:
            case SOMEWHAT_CLOSE_TO_LIMIT:
                visualizer.drawPlane(plane, i, false, false);
                break;

            case WELL_WITHIN_THE_LIMIT:
                visualizer.removePlane(i);
                break;

            default:
                break;
        }
    }

    public void clearVisualization() {
        visualizer.clearVisualization();
    }

}
