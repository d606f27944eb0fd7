/*
 * Holds string keys and index constants shared by joint limit panels. Each joint has one
 * three-element array per mode, normal and reduced. Each array is read by the index constants
 * MAX_SPEED, MIN_POS and MAX_POS, so BASE_REDUCED_MODE[MIN_POS] is
 * "minPosBaseReducedMode.JointsLimitsPanel". The panel itself is abstract and adds no behaviour
 * beyond ActivatablePanel.
 */
package com.ur.safety.jointlimits;

import com.ur.safety.util.infrastructure.ActivatablePanel;

public abstract class JointLimitsPanel extends ActivatablePanel {
    /**
     * The value is computed from the class's simple name as
     * "showJointLimitAction.JointLimitsPanel", so renaming the class changes it. The array keys
     * below are literals with a different suffix and do not change with the class name.
     */
    public static final String SHOW_JOINT_LIMIT_ACTION = "showJointLimitAction."
            + JointLimitsPanel.class.getSimpleName();
    /**
     * The element order must stay speed, minimum position, maximum position to match the index
     * constants further down.
     */
    public static final String[] BASE_NORMAL_MODE = { "maxSpeedBaseNormalMode.JointsLimitsPanel",
            "minPosBaseNormalMode.JointsLimitsPanel",
            "maxPosBaseNormalMode.JointsLimitsPanel" };
    public static final String[] SHOULDER_NORMAL_MODE = { "maxSpeedShoulderNormalMode.JointsLimitsPanel",
            "minPosShoulderNormalMode.JointsLimitsPanel",
            "maxPosShoulderNormalMode.JointsLimitsPanel" };
    public static final String[] ELBOW_NORMAL_MODE = { "maxSpeedElbowNormalMode.JointsLimitsPanel",
            "minPosElbowNormalMode.JointsLimitsPanel",
            "maxPosElbowNormalMode.JointsLimitsPanel" };
    public static final String[] WRIST_1_NORMAL_MODE = { "maxSpeedWrist1NormalMode.JointsLimitsPanel",
            "minPosWrist1NormalMode.JointsLimitsPanel",
            "maxPosWrist1NormalMode.JointsLimitsPanel" };
    public static final String[] WRIST_2_NORMAL_MODE = { "maxSpeedWrist2NormalMode.JointsLimitsPanel",
            "minPosWrist2NormalMode.JointsLimitsPanel",
            "maxPosWrist2NormalMode.JointsLimitsPanel" };
    public static final String[] WRIST_3_NORMAL_MODE = { "maxSpeedWrist3NormalMode.JointsLimitsPanel",
            "minPosWrist3NormalMode.JointsLimitsPanel",
            "maxPosWrist3NormalMode.JointsLimitsPanel" };
    /**
     * The reduced-mode arrays mirror the normal-mode arrays joint for joint and keep the same
     * element order.
     */
    public static final String[] BASE_REDUCED_MODE = { "maxSpeedBaseReducedMode.JointsLimitsPanel",
            "minPosBaseReducedMode.JointsLimitsPanel",
            "maxPosBaseReducedMode.JointsLimitsPanel" };
    public static final String[] SHOULDER_REDUCED_MODE = { "maxSpeedShoulderReducedMode.JointsLimitsPanel",
            "minPosShoulderReducedMode.JointsLimitsPanel",
            "maxPosShoulderReducedMode.JointsLimitsPanel" };
    public static final String[] ELBOW_REDUCED_MODE = { "maxSpeedElbowReducedMode.JointsLimitsPanel",
            "minPosElbowReducedMode.JointsLimitsPanel",
            "maxPosElbowReducedMode.JointsLimitsPanel" };
    public static final String[] WRIST_1_REDUCED_MODE = { "maxSpeedWrist1ReducedMode.JointsLimitsPanel",
            "minPosWrist1ReducedMode.JointsLimitsPanel",
            "maxPosWrist1ReducedMode.JointsLimitsPanel" };
    public static final String[] WRIST_2_REDUCED_MODE = { "maxSpeedWrist2ReducedMode.JointsLimitsPanel",
            "minPosWrist2ReducedMode.JointsLimitsPanel",
            "maxPosWrist2ReducedMode.JointsLimitsPanel" };
    public static final String[] WRIST_3_REDUCED_MODE = { "maxSpeedWrist3ReducedMode.JointsLimitsPanel",
            "minPosWrist3ReducedMode.JointsLimitsPanel",
            "maxPosWrist3ReducedMode.JointsLimitsPanel" };

    /**
     * These are indices into each three-element joint array, so they must stay within 0 to 2.
     */
    public static final int MAX_SPEED = 0;
    public static final int MIN_POS = 1;
    public static final int MAX_POS = 2;

    /**
     * These keys name the two radio choices, speed versus position limits, and do not belong to
     * any single joint.
     */
    public static final String MAX_SPEED_RADIO = "maxSpeedRadio.JointsLimitsPanel";
    public static final String MIN_MAX_POS_RADIO = "minMaxPosRadio.JointsLimitsPanel";
}
