package com.ur.safety.boundaries.externalapi;

/**
 * A 3D view that draws the boundary planes being edited.
 */
public interface SafetyBoundaryVisualization {

    /**
     * Redraws every plane of both lists: the selected plane highlighted, the visible defined
     * planes drawn, and all others cleared.
     */
    void updateBoundaryPlanes(BoundariesPresenter.UIBoundary selectedBoundary,
                              Iterable<BoundariesPresenter.UIBoundary> activeUIBoundaries,
                              Iterable<BoundariesPresenter.UIBoundary> unusedUIBoundaries);

    void visualizeBoundary(BoundariesPresenter.UIBoundary boundary, boolean highlightPlane);

    void clearVisualization(BoundariesPresenter.UIBoundary boundary);
}
