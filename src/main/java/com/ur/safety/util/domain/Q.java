package com.ur.safety.util.domain;

import com.ur.math.Revolution;
import com.ur.monitor.model.JointType;

import java.util.Arrays;

/**
 * One position per joint, indexed by joint number. Each position is a Revolution: whole turns plus
 * the angle within the turn. Starts with every joint at zero.
 */
public class Q {

    private final Revolution[] joints = new Revolution[JointType.values().length];

    public Q() {
        Arrays.fill(joints, new Revolution(0, 0.0));
    }

    public Revolution getJoint(JointType joint) {
        return joints[joint.getJointNumber()];
    }

    public void setJoint(JointType joint, Revolution position) {
        joints[joint.getJointNumber()] = position;
    }

    /**
     * A new array on every call, so changing it leaves this vector as it is.
     */
    public int[] getRevolutions() {
        int[] result = new int[joints.length];
        for (int i = 0; i < joints.length; i++) {
            result[i] = joints[i].getRevolutions();
        }
        return result;
    }

    /**
     * The angle within the turn of each joint, in radians.
     */
    public double[] getAngles() {
        double[] result = new double[joints.length];
        for (int i = 0; i < joints.length; i++) {
            result[i] = joints[i].getOffsetAngle();
        }
        return result;
    }

    /**
     * Turns and angle of each joint as one angle, in radians.
     */
    public double[] getTotalAngles() {
        double[] result = new double[joints.length];
        for (int i = 0; i < joints.length; i++) {
            result[i] = joints[i].getTotalAngle();
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == Q.class && Arrays.equals(joints, ((Q) obj).joints);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(joints);
    }
}
