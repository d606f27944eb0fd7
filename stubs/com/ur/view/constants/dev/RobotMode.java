/*
 * Stand-in for the host program's part: the robot's modes, as the controller link reports them
 * (NO_CONTROLLER and DISCONNECTED when there is no controller to report one). The ids follow the
 * order below, from -2 for NO_CONTROLLER: CONFIRM_SAFETY is 0 and every later mode has a higher
 * id. byId is the inverse of getId; the controller sends a robot mode as one byte holding its id.
 */
package com.ur.view.constants.dev;

public enum RobotMode {
    NO_CONTROLLER,
    DISCONNECTED,
    CONFIRM_SAFETY,
    BOOTING,
    POWER_OFF,
    POWER_ON,
    IDLE,
    BACKDRIVE,
    RUNNING,
    UPDATING;

    public int getId() {
        return ordinal() - 2;
    }

    public static RobotMode byId(int id) {
        for (RobotMode mode : values()) {
            if (mode.getId() == id) {
                return mode;
            }
        }
        throw new IllegalArgumentException("No robot mode with id " + id);
    }
}
