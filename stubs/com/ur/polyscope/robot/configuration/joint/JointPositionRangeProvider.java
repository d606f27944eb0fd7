/*
 * Stand-in for the host program's part: the facade through which the program asks the safety
 * module which joint positions its joint limits allow (angles in rad).
 */
package com.ur.polyscope.robot.configuration.joint;

import com.ur.monitor.model.JointType;

public interface JointPositionRangeProvider {

    boolean hasRestrictions();

    boolean isRestricted(JointType jointType, boolean reducedMode);

    boolean withPositionLimits(JointType jointType);

    double getMinimumCombinedPosition(JointType jointType);

    double getMaximumCombinedPosition(JointType jointType);

    double getMinimumPosition(JointType jointType, boolean reducedMode);

    double getMaximumPosition(JointType jointType, boolean reducedMode);

    boolean isJointInsideRange(JointType jointType, double position);
}
