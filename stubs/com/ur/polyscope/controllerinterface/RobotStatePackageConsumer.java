/*
 * Stand-in for the host program's part: reads one kind of package of the controller's robot state
 * (see RobotStatePackageType). Bound at the extension point RobotStatePackageConsumer.
 */
package com.ur.polyscope.controllerinterface;

import com.ur.view.constants.comm.RobotStatePackageType;

public interface RobotStatePackageConsumer extends PackageConsumer<RobotStatePackageType> {
}
