/*
 * Stand-in for the host program's part: whether the robot's identity (type and serial) is known,
 * and the robot's type. The robot that this program drives here counts as identified; its type
 * name is the system property "ur.robot.type" (read on every call), or "UNDEFINED" without it.
 */
package com.ur.polyscope.robot.configuration.robotidentification;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RobotIdentification {

    public static final String ROBOT_TYPE_PROPERTY = "ur.robot.type";

    @Inject
    public RobotIdentification() {
    }

    public boolean isSpecified() {
        return true;
    }

    public RobotTypeId getRobotTypeId() {
        return new RobotTypeId(System.getProperty(ROBOT_TYPE_PROPERTY, RobotTypeId.UNDEFINED_NAME));
    }
}
