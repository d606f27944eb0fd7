/*
 * Stand-in for the host program's part: the service that takes the robot through start-up
 * (power on, brake release). Nothing here drives a robot, so it offers nothing.
 */
package com.ur.polyscope.initializerobot;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RobotInitializationService {

    @Inject
    public RobotInitializationService() {
    }
}
