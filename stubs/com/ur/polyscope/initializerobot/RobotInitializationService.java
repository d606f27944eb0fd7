/*
 * Stand-in for the host program's part: the service that takes the robot through start-up
 * (power on, brake release). Nothing here drives a robot; what is left is the robot's
 * initialisation as the installation sees it: initializeRobot() tells every InitializeRobotListener,
 * when no default installation file exists yet (PersistanceMetaData.ofNewInstallation()), with
 * whether the Euromap 67 machine interface is used (ImmiSettings). The main window's
 * "Initialize Robot" button calls it.
 */
package com.ur.polyscope.initializerobot;

import com.ur.polyscope.immi.ImmiSettings;
import com.ur.polyscope.installation.PersistanceMetaData;
import com.ur.polyscope.viewfacade.safety.InitializeRobotListener;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class RobotInitializationService {

    // Fetched on use, as the listeners may depend on services that depend on this one.
    private final Provider<Set<InitializeRobotListener>> listeners;

    @Inject
    public RobotInitializationService(Provider<Set<InitializeRobotListener>> listeners) {
        this.listeners = listeners;
    }

    /** Returns whether the listeners were told, that is, whether no default installation existed. */
    public boolean initializeRobot() {
        if (PersistanceMetaData.ofNewInstallation().file().exists()) {
            return false;
        }
        boolean euromapEnabled = ImmiSettings.isEuromap67Available();
        for (InitializeRobotListener each : listeners.get()) {
            each.initializeRobot(euromapEnabled);
        }
        return true;
    }
}
