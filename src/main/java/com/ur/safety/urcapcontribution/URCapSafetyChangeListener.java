/*
 * Listens for controller safety events after an apply and forwards them to a URCap's
 * AppliedSafetyHandler. The constructor subscribes through a static EventManager, which must be
 * injected before the first instance is built. The first confirm or revert event unsubscribes the
 * listener, and later ones are ignored. A confirm or revert is forwarded only when some device,
 * matched by UUID, has a different checksum in the two setups being compared, or when there is no
 * earlier setup to compare against.
 */
package com.ur.safety.urcapcontribution;

import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.SafetyChangeListener;
import com.ur.safety.urcapequipment.domain.SafetyDeviceConfiguration;
import com.ur.safety.urcapequipment.domain.SafetyEquipment;
import com.ur.urcap.api.contribution.installation.swing.safety.AppliedSafetyHandler;
import com.ur.util.event.EventManager;
import com.ur.util.event.Subscription;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

public class URCapSafetyChangeListener extends SafetyChangeListener.Template {
    /**
     * Static and filled in by method injection; the constructor dereferences it.
     */
    private static EventManager eventManager;

    private final AppliedSafetyHandler appliedSafetyHandler;
    private final AtomicBoolean unregistered = new AtomicBoolean(false);
    private final Subscription subscription;
    private SafetySetup previousSetup;

    @Inject
    public static void registerEventManager(EventManager eventManager) {
        URCapSafetyChangeListener.eventManager = eventManager;
    }

    public URCapSafetyChangeListener(AppliedSafetyHandler appliedSafetyHandler) {
        this.appliedSafetyHandler = appliedSafetyHandler;
        // A strong subscription, held until unregister disposes it.
        subscription = eventManager.addStrongListener(SafetyChangeListener.class, this);
    }

    @Override
    public void safetyOnControllerUpdated(SafetySetup setup, SafetySetup previousSetup) {
        if (unregistered.get()) {
            return;
        }

        updatePreviousSetup(previousSetup);
    }

    @Override
    public void safetyRequestedToBeApplied(SafetySetup setup) {
        // Forwarded on every apply request, with no check of the unregistered flag.
        appliedSafetyHandler.onApplying();
    }

    private void updatePreviousSetup(SafetySetup previousSetup) {
        // Only the first previous setup seen is kept, so confirmations compare against the setup
        // that was in place before the first update.
        if (this.previousSetup == null) {
            this.previousSetup = previousSetup;
        }
    }

    @Override
    public void safetyReverted(SafetySetup rejectedSafety, SafetySetup setup) {
        // unregister returns true only if this listener had already unregistered; otherwise this
        // first revert unregisters it and is handled.
        if (unregister()) {
            return;
        }

        invokeOnReverted(rejectedSafety, setup);
    }

    private void invokeOnReverted(SafetySetup rejectedSafety, SafetySetup setup) {
        if (hasUnchangedSafetyDeviceChecksum(setup, rejectedSafety)) {
            return;
        }

        appliedSafetyHandler.onReverted();
    }

    @Override
    public void safetyOnControllerConfirmed(SafetySetup confirmedSetup) {
        if (unregister()) {
            return;
        }

        invokeOnConfirmed(confirmedSetup);
    }

    private void invokeOnConfirmed(SafetySetup confirmedSetup) {
        if (hasUnchangedSafetyDeviceChecksum(confirmedSetup, previousSetup)) {
            return;
        }

        appliedSafetyHandler.onConfirmed();
    }

    private boolean hasUnchangedSafetyDeviceChecksum(
        SafetySetup confirmedSetup,
        SafetySetup oldSetup
    ) {
        // With no earlier setup there is nothing to compare, so it counts as changed and the
        // handler is notified.
        if (oldSetup == null) {
            return false;
        }

        SafetyDeviceConfiguration confirmedDeviceConfig =
                confirmedSetup.getComponent(SafetyDeviceConfiguration.class);
        SafetyDeviceConfiguration oldDeviceConfig =
                oldSetup.getComponent(SafetyDeviceConfiguration.class);

        return !searchForChangedChecksum(confirmedDeviceConfig, oldDeviceConfig);
    }
    private static boolean searchForChangedChecksum(
            SafetyDeviceConfiguration confirmedDeviceConfig,
            SafetyDeviceConfiguration oldDeviceConfig) {
        // Only devices present in both configurations are compared. Example: confirmed A with
        // checksum c1 and old A with c0 returns true; if old A also has c1, or the old setup has
        // no A, it returns false.
        for (SafetyEquipment confirmedDevice : confirmedDeviceConfig.getSafetyDevices()) {
            for (SafetyEquipment oldDevice : oldDeviceConfig.getSafetyDevices()) {
                if (confirmedDevice.getUuid().equals(oldDevice.getUuid())
                        && !confirmedDevice.getChecksum().equals(oldDevice.getChecksum()))
                {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean unregister() {
        // getAndSet makes sure only the first caller disposes the subscription, even when called
        // from several threads.
        if (unregistered.getAndSet(true)) {
            return true;
        }
        unregistered.set(true);
        subscription.dispose();
        return false;
    }
}
