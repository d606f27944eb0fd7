/*
 * Stand-in for the host program's part: whether the robot's identity (type and serial) is known.
 * The robot that this program drives here counts as identified.
 */
package com.ur.polyscope.robot.configuration.robotidentification;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RobotIdentification {

    @Inject
    public RobotIdentification() {
    }

    public boolean isSpecified() {
        return true;
    }
}
