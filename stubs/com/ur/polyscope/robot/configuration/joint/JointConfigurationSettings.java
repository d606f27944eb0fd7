/*
 * Stand-in for the host program's part: the robot's joint settings. Here only the default
 * compliance tolerances per joint (six joints): speed in rad/s and position in rad.
 */
package com.ur.polyscope.robot.configuration.joint;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class JointConfigurationSettings {

    public static final double[] JOINT_SPEED_DEFAULT = {0.15, 0.15, 0.15, 0.15, 0.15, 0.15};
    public static final double[] JOINT_POSITION_DEFAULT = {0.05, 0.05, 0.05, 0.05, 0.05, 0.05};

    @Inject
    public JointConfigurationSettings() {
    }
}
