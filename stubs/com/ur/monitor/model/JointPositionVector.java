/*
 * Stand-in for the host program's part: the positions of the robot's joints, in radians.
 */
package com.ur.monitor.model;

public class JointPositionVector {

    private final double[] positions;

    public JointPositionVector(double... positions) {
        this.positions = positions.clone();
    }

    public double getJoint(JointType joint) {
        return positions[joint.getJointNumber()];
    }

    public double[] toArray() {
        return positions.clone();
    }
}
