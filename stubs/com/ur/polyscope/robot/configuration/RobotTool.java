/*
 * Stand-in for the host program's part: the ranges the robot model allows for the general safety
 * limits, in SI units (N, kg m/s, m/s, s). Fixed plain values for a robot that is not there; they
 * contain every factory preset. Wrist 3 may not turn without limit, as in
 * JointConfigurationSettings.infiniteRevolutionsForWrist3().
 */
package com.ur.polyscope.robot.configuration;

public class RobotTool {

    public double getMinimumForceValue() {
        return 50.0;
    }

    public double getMaximumForceValue() {
        return 250.0;
    }

    public double getMinimumMomentumValue() {
        return 1.0;
    }

    public double getMaximumMomentumValue() {
        return 100.0;
    }

    public double getMinimumToolSpeedValue() {
        return 0.1;
    }

    public double getMaximumToolSpeedValue() {
        return 5.0;
    }

    public double getMinimumElbowSpeedValue() {
        return 0.1;
    }

    public double getMaximumElbowSpeedValue() {
        return 5.0;
    }

    public double getMinimumStoppingTimeValue() {
        return 0.1;
    }

    public double getMaximumStoppingTimeValue() {
        return 4.0;
    }

    public boolean isInfiniteRevolutionsWrist3Allowed() {
        return false;
    }
}
