/*
 * Runs after an installation is set. For a non-null installation, it attaches a listener to the
 * safety setup that turns every property change into an installationModified event, and fires
 * safetyLoaded to all safety change listeners. Whether or not the installation is null, if the
 * robot identification is specified, safety changes are applied to the controller without asking
 * the user. isImmiEnabled is a helper that reports whether the setup has an IMMI type other than
 * NOT_PRESENT.
 */
package com.ur.safety.installation;

import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.InstallationStateListener;
import com.ur.polyscope.installation.domain.PostSetInstallation;
import com.ur.polyscope.robot.configuration.robotidentification.RobotIdentification;
import com.ur.polyscope.safety.SafetySettingsCaretaker;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.SafetyChangeListener;
import com.ur.safety.misc.core.SafetyMiscConfiguration;
import com.ur.util.event.EventManager;
import com.ur.util.event.NotificationStrategy;
import com.ur.view.constants.immi.ImmiType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.inject.Inject;
import javax.inject.Provider;

public class NotifySafetyListenersOnPostSetInstallation implements PostSetInstallation {

  private final EventManager manager;
  private final Provider<SafetySettingsCaretaker> caretaker;
  private final Provider<RobotIdentification> robotIdentificationSpecification;

  @Inject
  NotifySafetyListenersOnPostSetInstallation(EventManager manager,
                                             Provider<SafetySettingsCaretaker> caretaker,
                                             Provider<RobotIdentification> robotIdentificationSpecification) {
    this.manager = manager;
    this.caretaker = caretaker;
    this.robotIdentificationSpecification = robotIdentificationSpecification;
  }

  @Override
  public void postLoad(final Installation newInstallation) {
    // A null installation skips the listener and the safetyLoaded event, but it still reaches the
    // apply step below.
    if (newInstallation != null) {
      SafetySetup safetySetup = newInstallation.getComponent(SafetySetup.class);
      safetySetup.addPropertyChangeListener(new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          manager.fireEvent(InstallationStateListener.class, new NotificationStrategy<InstallationStateListener>() {

            @Override
            public void notify(InstallationStateListener listener) {
              listener.installationModified();
            }
          });
        }
      });

      manager.fireEvent(SafetyChangeListener.class, new NotificationStrategy<SafetyChangeListener>() {
        @Override
        public void notify(SafetyChangeListener listener) {
          // The safety setup is looked up again for each listener at notification time, rather
          // than reusing the setup captured above.
          SafetySetup safetySetup = newInstallation.getComponent(SafetySetup.class);
          listener.safetyLoaded(safetySetup);
        }
      });
    }

    // Both providers are resolved here at call time, not at construction.
    if (robotIdentificationSpecification.get().isSpecified()) {
      caretaker.get().applyChangesToController(SafetySettingsCaretaker.AskUserToApply.NO_CONFIRMATION, false);
    }
  }

  /**
   * Returns true for any IMMI type except NOT_PRESENT, for example E67.
   */
  protected boolean isImmiEnabled(SafetySetup safetySetup) {
    return !safetySetup.getComponent(SafetyMiscConfiguration.class).getImmiType().equals(ImmiType.NOT_PRESENT);
  }

}
