/*
 * Stand-in for the host program's part: the kinds of robot message the controller sends in a
 * ROBOT_MESSAGE frame (frame kind 20). The id is the byte that follows the frame header:
 *   1 SAFETY_MODE                   the robot entered a safety mode (read by the controller link)
 *   2 ERROR_CODE                    an error with its code (read by the controller link)
 *   3 SAFETY_CONTROL_BOARD_VERSION  the safety control board's versions (read by the bound
 *                                   RobotMessageConsumer)
 */
package com.ur.view.constants.comm;

public enum RobotMessageType {
    SAFETY_MODE(1),
    ERROR_CODE(2),
    SAFETY_CONTROL_BOARD_VERSION(3);

    private final int id;

    RobotMessageType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** The type with this id, or null when there is none. */
    public static RobotMessageType byId(int id) {
        for (RobotMessageType each : values()) {
            if (each.id == id) {
                return each;
            }
        }
        return null;
    }
}
