/*
 * Stand-in for the host program's part: the robot's joint settings (six joints, indexed by joint
 * number): the default compliance tolerances (speed in rad/s, position in rad), the maximum joint
 * speeds and the joint position range. Fixed plain values for a robot that is not there: every
 * joint turns at most 180 deg/s within +-363 deg, wrist 3 included (no infinite revolutions,
 * as in RobotTool.isInfiniteRevolutionsWrist3Allowed()).
 */
package com.ur.polyscope.robot.configuration.joint;

import com.ur.monitor.model.JointType;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class JointConfigurationSettings {

    public static final double[] JOINT_SPEED_DEFAULT = {0.15, 0.15, 0.15, 0.15, 0.15, 0.15};
    public static final double[] JOINT_POSITION_DEFAULT = {0.05, 0.05, 0.05, 0.05, 0.05, 0.05};

    /** The joint position limit, in rad, used when no default installation file gives one. */
    public static final double WHEN_NO_DEFAULT_INSTALLATION_FILE_JOINT_POSITION_LIMIT = Math.toRadians(363);

    private static final double MAX_JOINT_SPEED = Math.toRadians(180);

    @Inject
    public JointConfigurationSettings() {
    }

    /** A new array each call. */
    public double[] getJointMaxSpeed() {
        return filled(MAX_JOINT_SPEED);
    }

    /** A new array each call. */
    public double[] getJointMinLimit() {
        return filled(-WHEN_NO_DEFAULT_INSTALLATION_FILE_JOINT_POSITION_LIMIT);
    }

    /** A new array each call. */
    public double[] getJointMaxLimit() {
        return filled(WHEN_NO_DEFAULT_INSTALLATION_FILE_JOINT_POSITION_LIMIT);
    }

    /** The lowest position the joint may be limited to, in rad. */
    public double getMinimumJointLimit(JointType joint) {
        return getJointMinLimit()[joint.getJointNumber()];
    }

    /** The highest position the joint may be limited to, in rad. */
    public double getMaximumJointLimit(JointType joint) {
        return getJointMaxLimit()[joint.getJointNumber()];
    }

    public boolean infiniteRevolutionsForWrist3() {
        return false;
    }

    private static double[] filled(double value) {
        return new double[] {value, value, value, value, value, value};
    }
}
