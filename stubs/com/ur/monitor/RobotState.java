/*
 * Stand-in for the host program's part: the latest state the robot reported. The controller link
 * replaces it after each robot-state frame with the robot mode, program flag and master safety
 * state the controller reported; with no controller the robot mode is NO_CONTROLLER, no program
 * runs and the safety mode is NORMAL. No arm moves here, so the position part stays one fixed
 * value: the arm stands at a fixed joint position with the tool pointing straight down, the active
 * TCP at the tool flange (zero offset).
 */
package com.ur.monitor;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.constants.dev.SafetyMode;

public final class RobotState {

    private static volatile RobotState latest = new RobotState(
            new JointPositionVector(0.0, -Math.PI / 2, Math.PI / 2, -Math.PI / 2, -Math.PI / 2, 0.0),
            new Pose6d(new double[] {0.3, -0.2, 0.4, Math.PI, 0.0, 0.0}),
            new Pose6d(),
            RobotMode.NO_CONTROLLER, false, SafetyMode.NORMAL);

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
    /** True while the controller runs a program. */
    public final boolean programRunning;
    /** The safety mode the controller last reported. */
    public final SafetyMode masterSafetyState;

    private RobotState(JointPositionVector jointPosition, Pose6d tool, Pose6d tcpOffset, RobotMode robotMode,
            boolean programRunning, SafetyMode masterSafetyState) {
        this.jointPosition = jointPosition;
        this.tool = tool;
        this.tcpOffset = tcpOffset;
        this.hasReceivedPositionData = true;
        this.robotMode = robotMode;
        this.programRunning = programRunning;
        this.masterSafetyState = masterSafetyState;
    }

    public static RobotState getLatestRobotState() {
        return latest;
    }

    /** Makes the state the latest one (the controller link does, once per robot-state frame). */
    public static void setLatestRobotState(RobotState state) {
        latest = state;
    }

    /** This state with another robot mode and program flag. */
    public RobotState withRobotMode(RobotMode mode, boolean running) {
        return new RobotState(jointPosition, tool, tcpOffset, mode, running, masterSafetyState);
    }

    /** This state with another master safety state. */
    public RobotState withMasterSafetyState(SafetyMode safetyMode) {
        return new RobotState(jointPosition, tool, tcpOffset, robotMode, programRunning, safetyMode);
    }
}
