/*
 * Stand-in for the host program's part: the kinds of package inside a ROBOT_STATE frame (frame
 * kind 16). The id is the byte after each package's length:
 *   1 ROBOT_MODE       robot mode and whether a program runs (read by the controller link)
 *   2 MASTERBOARD      the master safety state (read by the controller link)
 *   3 ADDITIONAL_INFO  the teach pendant fitted (read by the controller link)
 *   4 CRC_CHECK        the checksum of the safety setup the controller runs (read by the link)
 *   5 INTERNAL_DATA    the robot mode with the newer states (read by the bound
 *                      RobotStatePackageConsumer)
 *   6 SAFETY_STATUS    the safety mode and the aggregated safety mode (read by the link)
 *   7 OPERATIONAL_MODE the operational mode the safety system is in (read by the link)
 */
package com.ur.view.constants.comm;

public enum RobotStatePackageType {
    ROBOT_MODE(1),
    MASTERBOARD(2),
    ADDITIONAL_INFO(3),
    CRC_CHECK(4),
    INTERNAL_DATA(5),
    SAFETY_STATUS(6),
    OPERATIONAL_MODE(7);

    private final int id;

    RobotStatePackageType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** The type with this id, or null when there is none. */
    public static RobotStatePackageType byId(int id) {
        for (RobotStatePackageType each : values()) {
            if (each.id == id) {
                return each;
            }
        }
        return null;
    }
}
