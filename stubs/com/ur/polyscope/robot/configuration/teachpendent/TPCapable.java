/*
 * Stand-in for the host program's part: what the robot's hardware says about its teach pendant.
 */
package com.ur.polyscope.robot.configuration.teachpendent;

import com.ur.view.constants.dev.TPType;

public interface TPCapable {

    TPType getDefaultTeachPendent();
}
