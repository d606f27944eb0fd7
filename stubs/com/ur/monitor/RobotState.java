/*
 * Stand-in for the host program's part: the latest state the robot reported. No robot is
 * connected here, so the latest state is one fixed state: the arm stands at a fixed joint position
 * with the tool pointing straight down, the active TCP at the tool flange (zero offset), and the
 * robot mode is NO_CONTROLLER.
 */
package com.ur.monitor;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.view.constants.dev.RobotMode;

public final class RobotState {

    private static final RobotState FIXED = new RobotState(
            new JointPositionVector(0.0, -Math.PI / 2, Math.PI / 2, -Math.PI / 2, -Math.PI / 2, 0.0),
            new Pose6d(new double[] {0.3, -0.2, 0.4, Math.PI, 0.0, 0.0}),
            new Pose6d());

    /** The joints' positions, in rad, base joint first. */
    public final JointPositionVector jointPosition;
    /** The pose of the TCP in base coordinates. */
    public final Pose6d tool;
    /** The active TCP's offset from the tool flange. */
    public final Pose6d tcpOffset;
    /** True once the robot has sent its position. */
    public final boolean hasReceivedPositionData;
    /** The robot's mode as the controller last reported it. */
    public final RobotMode robotMode;

    private RobotState(JointPositionVector jointPosition, Pose6d tool, Pose6d tcpOffset) {
        this.jointPosition = jointPosition;
        this.tool = tool;
        this.tcpOffset = tcpOffset;
        this.hasReceivedPositionData = true;
        this.robotMode = RobotMode.NO_CONTROLLER;
    }

    public static RobotState getLatestRobotState() {
        return FIXED;
    }
}
