/*
 * Carries one RobotMode decoded from an internal-data package; the constructor sets it and nothing
 * changes it afterwards.
 */
package com.ur.safety.stream;

import com.ur.monitor.StreamedModel;
import com.ur.view.constants.dev.RobotMode;

public class InternalData implements StreamedModel {

    private RobotMode robotModeWithNewStates;

    public InternalData(RobotMode robotModeWithNewStates) {
        this.robotModeWithNewStates = robotModeWithNewStates;
    }

    public RobotMode getRobotModeWithNewStates() {
        return robotModeWithNewStates;
    }
}
