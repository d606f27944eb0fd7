package com.ur.safety.boundaries.externalapi;

import com.ur.swing.InputView;

/**
 * Sets up the displacement field of a boundary plane: format, allowed range, and the unit and
 * restrictions texts, which depend on the controller's compliance tolerances.
 */
public interface BoundaryInputBinder {

    /**
     * For a plane that limits the robot; the tolerance shown is the tool position tolerance.
     */
    void bindPlaneDisplacementSupport(InputView inputView);

    /**
     * For a plane that triggers reduced mode; the tolerance shown is the trigger tool position
     * tolerance.
     */
    void bindTriggerDisplacementSupport(InputView inputView);
}
