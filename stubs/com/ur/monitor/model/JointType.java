/*
 * Stand-in for the host program's part: the robot's six joints, from the base out, numbered 0 to 5.
 */
package com.ur.monitor.model;

public enum JointType {
    BASE,
    SHOULDER,
    ELBOW,
    WRIST1,
    WRIST2,
    WRIST3;

    public int getJointNumber() {
        return ordinal();
    }

    public static JointType fromJointNumber(int jointNumber) {
        return values()[jointNumber];
    }
}
