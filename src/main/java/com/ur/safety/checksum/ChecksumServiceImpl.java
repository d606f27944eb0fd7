/*
 * Keeps one active safety checksum for the setup confirmed on the controller and broadcasts each
 * change. The robot-mode and safety-change listeners registered in the constructor update the
 * shared robotMode and safetyConfirmed fields and then recompute. The recompute yields
 * SafetyChecksum.NULL unless safety is confirmed and the robot mode is past CONFIRM_SAFETY. On a
 * change it stores the new value, copies the immi type onto the installation's Immi component, and
 * then notifies checksum and IO-availability listeners, in that order.
 */
package com.ur.safety.checksum;

import com.ur.polyscope.controllerinterface.RobotModeListener;
import com.ur.polyscope.immi.Immi;
import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.polyscope.pin.IOAvailabilityChange;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.ActiveSafetyChecksumEvent;
import com.ur.polyscope.safety.checksum.ActiveSafetyChecksumListener;
import com.ur.polyscope.safety.checksum.ChecksumService;
import com.ur.polyscope.safety.checksum.SafetyChecksum;
import com.ur.safety.SafetyChangeListener;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.misc.core.SafetyMiscConfiguration;
import com.ur.util.Optional;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.view.constants.dev.RobotMode;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChecksumServiceImpl implements ChecksumService {

    private RobotMode robotMode = RobotMode.NO_CONTROLLER;
    /**
     * Starts true, so until the first safety event only the robot mode gates the checksum.
     */
    private boolean safetyConfirmed = true;
    private SafetyChecksum activeSafetyChecksum = SafetyChecksum.NULL;
    private final SafetySettingsLookupService safetyLookupService;
    private final InstallationComponentLookup installationComponentLookup;
    private ChecksumGenerator checksumGenerator;

    @Inject
    private ChecksumServiceImpl(SafetySettingsLookupService safetyLookupService, InstallationComponentLookup installationComponentLookup, ChecksumGenerator checksumGenerator) {
        this.safetyLookupService = safetyLookupService;
        this.installationComponentLookup = installationComponentLookup;
        this.checksumGenerator = checksumGenerator;
        // Computed once before any listener is registered, so the field already holds a value
        // derived from the starting mode even if no event ever arrives.
        updateActiveSafetyChecksum();

        RobotModeListener robotModeListener = new RobotModeListener() {
            @Override
            public void modeChanged(RobotMode oldValue, RobotMode newValue) {
                robotMode = newValue;
                updateActiveSafetyChecksum();
            }
        };
        EventNotificationService.register(this, RobotModeListener.class, robotModeListener);
        SafetyChangeListener safetyListener = new SafetyChangeListener.Template() {
            @Override
            public void safetyOnControllerConfirmed(SafetySetup setup) {
                safetyConfirmed = true;
                updateActiveSafetyChecksum();
            }

            @Override
            public void safetyRequestedToBeApplied(SafetySetup setup) {
                // While a new setup waits for controller confirmation the active checksum drops to
                // NULL. It comes back once safetyOnControllerConfirmed fires.
                safetyConfirmed = false;
                updateActiveSafetyChecksum();
            }
        };
        EventNotificationService.register(this, SafetyChangeListener.class, safetyListener);
    }

    public SafetyChecksum getActiveSafetyChecksum() {
        return activeSafetyChecksum;
    }

    private void updateActiveSafetyChecksum() {
        SafetyChecksum newChecksum = SafetyChecksum.NULL;
        // Both conditions must hold: a confirmed setup in a mode whose id is at or below
        // CONFIRM_SAFETY still gives NULL, and a missing controller setup also leaves NULL.
        if (safetyConfirmed && robotMode.getId() > RobotMode.CONFIRM_SAFETY.getId()) {
            Optional<SafetySetup> safety = safetyLookupService.getControllerSafetySetup();
            if (safety.isPresent()) newChecksum = checksumGenerator.generateCheckSum(safety.get());
        }
        // Notifications go out only on a real change as judged by the checksum's equals, so
        // repeated events for the same setup stay silent.
        if (!newChecksum.equals(activeSafetyChecksum)) {
            activeSafetyChecksum = newChecksum;
            // Runs before any notification is sent.
            horribleEuromapHack();
            final ActiveSafetyChecksumEvent event = new ActiveSafetyChecksumEvent();
            fireActiveSafetyChecksumChanged(event);
        }
    }

    private void horribleEuromapHack() {
        // Reads the installation's SafetySetup, not the controller setup that the checksum was
        // generated from.
        final Immi euromap67 = installationComponentLookup.getComponent(Immi.class);
        SafetySetup safetySetup = installationComponentLookup.getComponent(SafetySetup.class);
        euromap67.setImmiType(safetySetup.getComponent(SafetyMiscConfiguration.class).getImmiType());
    }

    private void fireActiveSafetyChecksumChanged(final ActiveSafetyChecksumEvent event) {
        EventNotificationService.notify(ActiveSafetyChecksumListener.class,
                new NotificationStrategy<ActiveSafetyChecksumListener>() {
                    public void notify(ActiveSafetyChecksumListener listener) {
                        listener.activeSafetyChecksumChanged(event);
                    }
                });
        // IO-availability listeners are asked to refresh after every checksum change, following
        // the checksum listeners.
        EventNotificationService.notify(IOAvailabilityChange.class,
                new NotificationStrategy<IOAvailabilityChange>() {
                    public void notify(IOAvailabilityChange listener) {
                        listener.requestUpdateIOAvailability();
                    }
                });
    }

}
