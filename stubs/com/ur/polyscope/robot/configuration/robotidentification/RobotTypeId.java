/*
 * Stand-in for the host program's part: the type of a robot, known by its name.
 */
package com.ur.polyscope.robot.configuration.robotidentification;

public final class RobotTypeId {

    /** The name of a type that is not known. */
    public static final String UNDEFINED_NAME = "UNDEFINED";

    private final String robotTypeName;

    public RobotTypeId(String robotTypeName) {
        this.robotTypeName = robotTypeName;
    }

    public String getRobotTypeName() {
        return robotTypeName;
    }
}
