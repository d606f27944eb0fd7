/*
 * Stand-in for the host program's part: gives the identity of the robot the program drives.
 */
package com.ur.polyscope.robot.configuration.robotidentification;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class RobotIdentificationProvider implements Provider<RobotIdentification> {

    private final RobotIdentification robotIdentification;

    @Inject
    public RobotIdentificationProvider(RobotIdentification robotIdentification) {
        this.robotIdentification = robotIdentification;
    }

    @Override
    public RobotIdentification get() {
        return robotIdentification;
    }
}
