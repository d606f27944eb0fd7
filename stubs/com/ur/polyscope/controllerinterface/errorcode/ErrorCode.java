/*
 * Stand-in for the host program's part: the error codes that the controller's robot messages
 * carry, as far as the module looks at them. The controller sends an error code as an int holding
 * the id below; 0, or an id not listed, means no error code the program knows.
 */
package com.ur.polyscope.controllerinterface.errorcode;

public enum ErrorCode {
    /** The robot's hardware does not match the hardware part of the safety settings. */
    SAFETY_HARDWARE_MISMATCH(1),
    /** The robot started again after its joint position sensors disagreed. */
    ROBOT_RESTARTED_AFTER_JOINT_POSITION_DISAGREEMENT(2),
    /** The robot's joints moved while it had no power. */
    ROBOT_MOVED_WHILE_UNPOWERED(3),
    /** The robot made protective stops too often; unlocking has to wait a while. */
    TOO_FREQUENT_PROTECTIVE_STOPS(4);

    private final int id;

    ErrorCode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** The error code with this id, or null when there is none. */
    public static ErrorCode byId(int id) {
        for (ErrorCode each : values()) {
            if (each.id == id) {
                return each;
            }
        }
        return null;
    }
}
