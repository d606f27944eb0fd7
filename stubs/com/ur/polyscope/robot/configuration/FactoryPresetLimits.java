/*
 * Stand-in for the host program's part: the factory presets of the robot's general safety limits,
 * from the least restrictive (FULL_SPEED) to the most restrictive (VERY_SAFE).
 */
package com.ur.polyscope.robot.configuration;

public enum FactoryPresetLimits {
    DEFAULT,
    FULL_SPEED,
    LOW_SPEED,
    VERY_SAFE
}
