/*
 * Stand-in for the host program's part: where the robot's elbow is, as the sphere that the safety
 * system keeps away from the planes that restrict the elbow. No robot is connected here, so it is
 * the elbow of the fixed robot state (see RobotState): a fixed position and radius.
 */
package com.ur.polyscope.safety.position;

import com.ur.math.Length;
import com.ur.monitor.model.Vector3;

public class ElbowPosition {

    private static final Vector3 POSITION = new Vector3(0.0, -0.15, 0.5);
    private static final Length RADIUS = Length.from(0.06, Length.Unit.SI);

    /** The elbow's center in base coordinates. */
    public Vector3 getPosition() {
        return POSITION;
    }

    public Length getRadius() {
        return RADIUS;
    }
}
