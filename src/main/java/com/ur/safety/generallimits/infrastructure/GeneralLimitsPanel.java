/*
 * Abstract base for the general limits panel, activatable and able to report errors. It also
 * defines the component names used for its mode selector, the normal and reduced inputs of each
 * limit, and the advanced-mode toggle.
 */
package com.ur.safety.generallimits.infrastructure;

import com.ur.polyscope.viewfacade.lang.Errorable;
import com.ur.safety.util.infrastructure.ActivatablePanel;

public abstract class GeneralLimitsPanel extends ActivatablePanel implements Errorable {

    /**
     * Every name is a field key, a dot and the simple class name; e.g. this one is
     * "limitsModeSelector.GeneralLimitsPanel".
     */
    public static final String LIMITS_MODE_SELECTOR = "limitsModeSelector." + GeneralLimitsPanel.class.getSimpleName();

    /**
     * One name per normal-mode input, covering the eight limits power, momentum, stopping
     * distance, stopping time, tool force, tool speed, elbow force and elbow speed.
     */
    public static final String POWER_NORMAL_MODE = "powerNormalMode." + GeneralLimitsPanel.class.getSimpleName();
    public static final String MOMENTUM_NORMAL_MODE = "momentumNormalMode." + GeneralLimitsPanel.class.getSimpleName();
    public static final String STOPPING_DISTANCE_NORMAL_MODE = "stoppingDistanceNormalMode." + GeneralLimitsPanel.class.getSimpleName();
    public static final String STOPPING_TIME_NORMAL_MODE = "stoppingTimeNormalMode." + GeneralLimitsPanel.class.getSimpleName();
    public static final String FORCE_NORMAL_MODE = "forceNormalMode." + GeneralLimitsPanel.class.getSimpleName();
    public static final String SPEED_NORMAL_MODE = "speedNormalMode." + GeneralLimitsPanel.class.getSimpleName();
    public static final String ELBOW_FORCE_NORMAL_MODE = "elbowForceNormalMode." + GeneralLimitsPanel.class.getSimpleName();
    public static final String ELBOW_SPEED_NORMAL_MODE = "elbowSpeedNormalMode." + GeneralLimitsPanel.class.getSimpleName();

    /**
     * The matching reduced-mode input names, same eight limits; each value differs from its normal
     * counterpart only in the key prefix.
     */
    public static final String POWER_REDUCED_MODE = "powerReducedMode." + GeneralLimitsPanel.class.getSimpleName();
    public static final String MOMENTUM_REDUCED_MODE = "momentumReducedMode." + GeneralLimitsPanel.class.getSimpleName();
    public static final String STOPPING_DISTANCE_REDUCED_MODE = "stoppingDistanceReducedMode." + GeneralLimitsPanel.class.getSimpleName();
    public static final String STOPPING_TIME_REDUCED_MODE = "stoppingTimeReducedMode." + GeneralLimitsPanel.class.getSimpleName();
    public static final String FORCE_REDUCED_MODE = "forceReducedMode." + GeneralLimitsPanel.class.getSimpleName();
    public static final String SPEED_REDUCED_MODE = "speedReducedMode." + GeneralLimitsPanel.class.getSimpleName();
    public static final String ELBOW_FORCE_REDUCE_MODE = "elbowForceReducedMode." + GeneralLimitsPanel.class.getSimpleName();
    public static final String ELBOW_SPEED_REDUCED_MODE = "elbowSpeedReducedMode." + GeneralLimitsPanel.class.getSimpleName();

    /**
     * Name for the control that toggles the advanced mode.
     */
    public static final String ADVANCED_MODE_TOGGLE = "advancedModeToggle." + GeneralLimitsPanel.class.getSimpleName();
}
