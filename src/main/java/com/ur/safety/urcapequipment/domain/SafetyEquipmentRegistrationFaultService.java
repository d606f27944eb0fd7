/*
 * Collects failed safety-equipment registrations and reports each as a FAULT robot message once
 * the GUI is ready. handleFailedRegistrations appends under a lock on the list, so it can be
 * called from any thread. The constructor starts a background thread that waits for the GUI and
 * then logs a snapshot of the list, once. Faults added after that snapshot stay in the list, and
 * this service does not report them.
 */
package com.ur.safety.urcapequipment.domain;

import com.ur.log.logentry.robotmessage.RobotMessageProducer;
import com.ur.polyscope.urcaps.contributions.URCapInformation;
import com.ur.safety.GuiReadyEvaluator;
import com.ur.safety.SafetyTextResource;
import com.ur.util.Waiting;
import com.ur.view.constants.errorcodes.ReportLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SafetyEquipmentRegistrationFaultService {

    private final RobotMessageProducer robotMessageProducer;
    private final GuiReadyEvaluator guiReadyEvaluator;
    private final SafetyTextResource safetyTextResource;

    /**
     * Guarded by its own monitor; every read and write happens inside
     * synchronized(failedRegistrations).
     */
    private final List<SafetyEquipmentRegistrationFault> failedRegistrations = new ArrayList<>();

    @Inject
    public SafetyEquipmentRegistrationFaultService(RobotMessageProducer robotMessageProducer,
                                                   GuiReadyEvaluator guiReadyEvaluator,
                                                   SafetyTextResource safetyTextResource) {
        this.robotMessageProducer = robotMessageProducer;
        this.guiReadyEvaluator = guiReadyEvaluator;
        this.safetyTextResource = safetyTextResource;
        // Started from the constructor, so the wait begins as soon as the singleton is created.
        logErrorsWhenUiReady();
    }

    public void handleFailedRegistrations(String causeOfError, URCapInformation activeURCapInformation) {
        var urCapSymbolicName = getURCapSymbolicName(activeURCapInformation);
        var safetyEquipmentRegistrationFault =
                new SafetyEquipmentRegistrationFault(urCapSymbolicName, causeOfError);
        synchronized (failedRegistrations) {
            failedRegistrations.add(safetyEquipmentRegistrationFault);
        }
    }

    private String getURCapSymbolicName(URCapInformation activeURCapInformation) {
        // A null URCapInformation is recorded under the literal name "UNKNOWN".
        return (Objects.nonNull(activeURCapInformation)) ? activeURCapInformation.getSymbolicName() : "UNKNOWN";
    }

    private void logErrorsWhenUiReady() {
        new Thread(() -> {
            // Blocks only this background thread, not the caller, while waiting for the GUI to
            // report ready, with a two-minute limit passed to Waiting.until.
            Waiting.until(guiReadyEvaluator::isGuiReady, 2, TimeUnit.MINUTES);
            logFailedRegistrations();
        }).start();
    }

    private void logFailedRegistrations() {
        List<SafetyEquipmentRegistrationFault> faults;
        synchronized (failedRegistrations) {
            // Copies the list under the lock and logs outside it, so slow message delivery never
            // holds up handleFailedRegistrations.
            faults = new ArrayList<>(failedRegistrations);
        }
        faults.forEach(this::logFailedRegistration);
    }

    private void logFailedRegistration(SafetyEquipmentRegistrationFault safetyEquipmentRegistrationFault) {
        // The text resource formats the cause text and the URCap name into one message, which is
        // sent at FAULT level.
        String errorMessage = safetyTextResource.safetyEquipmentFailedRegistration(
                safetyEquipmentRegistrationFault.getCauseOfFault(),
                safetyEquipmentRegistrationFault.getSymbolicName());
        robotMessageProducer.generateAndNotify(ReportLevel.FAULT, errorMessage);
    }
}
