/*
 * Stand-in for the host program's part: a strategy of the Move screen for one state of the robot.
 * The screen takes the strategy whose useStrategy accepts its search key (the Move screen here
 * uses the robot's master safety state), calls onEnter when it starts using it and onExit when it
 * stops, and shows its visual component with the 3D view when it has one. setPosition is for a
 * new target position as the user jogs the robot; nothing is jogged here (see MoveScreen).
 */
package com.ur.move;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.visualizer.j3dcomponents.J3DComponent;

public interface MoveTabPointStrategy {

    boolean useStrategy(Object searchKey);

    void setPosition(Object searchKey, RobotState robotState);

    void onEnter(Object searchKey, JointPaintStrategy paintJointsStrategy, MoveTabPanel moveToolBar);

    void onExit();

    /** The position to show as a shadow robot, or null for none. */
    JointPositionVector getShadowJPV(Object searchKey);

    boolean hasVisualComponent();

    J3DComponent getComponent();
}
