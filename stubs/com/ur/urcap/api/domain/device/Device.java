/*
 * Stand-in for the host program's part (plug-in API): a device known to the robot.
 */
package com.ur.urcap.api.domain.device;

public interface Device {
}
