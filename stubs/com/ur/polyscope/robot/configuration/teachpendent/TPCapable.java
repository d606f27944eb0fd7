/*
 * Stand-in for the host program's part: what the robot's hardware says about its teach pendant:
 * the kinds it works with, the kind a new installation starts with, and whether the robot needs
 * three-position enabling configured (on the teach pendant or as a safety input).
 */
package com.ur.polyscope.robot.configuration.teachpendent;

import com.ur.view.constants.dev.TPType;

public interface TPCapable {

    TPType[] getSupportedTeachPendents();

    TPType getDefaultTeachPendent();

    boolean requires3PEConfigured();
}
