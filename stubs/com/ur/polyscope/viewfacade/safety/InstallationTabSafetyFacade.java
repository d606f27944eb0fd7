/*
 * Stand-in for the host program's part: what the host asks the safety module about the vetoes it
 * places (see VetoListener): the classes that own them, so that the host can cancel their vetoes
 * itself.
 */
package com.ur.polyscope.viewfacade.safety;

import java.util.Set;

@SuppressWarnings("rawtypes")
public interface InstallationTabSafetyFacade {

    Set<Class> getG5CancelVetoClasses();
}
