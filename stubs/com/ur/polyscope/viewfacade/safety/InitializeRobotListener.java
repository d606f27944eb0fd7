// Stand-in for the host program's part: extension point told when the robot is initialised while no
// default installation exists (see RobotInitializationService), with whether the Euromap 67
// machine interface is used.
package com.ur.polyscope.viewfacade.safety;

public interface InitializeRobotListener {

    void initializeRobot(boolean euromapEnabled);
}
