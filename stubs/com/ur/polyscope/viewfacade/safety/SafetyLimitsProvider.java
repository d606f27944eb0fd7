/*
 * Stand-in for the host program's part: the facade through which the program asks the safety
 * module for the tool's force (N) and speed (m/s) limits.
 */
package com.ur.polyscope.viewfacade.safety;

public interface SafetyLimitsProvider {

    double getMaxToolForce();

    double getMaxToolSpeed();
}
