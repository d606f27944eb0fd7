/*
 * Stand-in for the host program's part: what the Move screen asks for a warning to show while the
 * user jogs the robot toward a target: the target's joint positions and tool pose in, the warning
 * text out ("" when there is nothing to warn about). Nothing is jogged here, so the Move screen
 * (MoveScreen) asks it for the position the robot stands at.
 */
package com.ur.move;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;

public interface JointPositionMessageProvider {

    String getWarningMessage(JointPositionVector jointPositions, Pose6d toolPose);
}
