/*
 * Stand-in for the host program's part: gives the configuration of the robot model in use. No
 * robot is attached here, so it is always the one fixed RobotTool.
 */
package com.ur.polyscope.robot.configuration;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RobotConfigurationProvider {

    private final RobotTool robotTool = new RobotTool();

    @Inject
    public RobotConfigurationProvider() {
    }

    public RobotTool getRobotTool() {
        return robotTool;
    }
}
