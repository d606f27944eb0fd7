/*
 * Stand-in for the host program's part: how the Move screen paints the robot's joints; a Move
 * screen strategy can ask it to stop showing the target positions.
 */
package com.ur.move;

public interface JointPaintStrategy {

    void hideTargetPositions();
}
