/*
 * Stand-in for the host program's part: the host's view of the safe home settings, which the
 * safety module provides.
 */
package com.ur.polyscope.viewfacade.safety;

public interface SafeHomeConfigurationFacade {
}
