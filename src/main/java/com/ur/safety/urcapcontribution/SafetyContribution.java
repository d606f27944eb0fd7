/*
 * Links a URCap safety node to the robot's safety lock and to the caretaker that applies or
 * reverts safety changes. unlockView creates a fresh SafetyConfigurationState, passes it to the
 * node contribution and fetches the node's applied-safety handler. lockView settles unapplied
 * changes, locks the node view and the safety lock, then invalidates the state. Apply paths write
 * the state's checksum into the first contributed safety device, register a
 * URCapSafetyChangeListener so the handler hears controller confirm and revert events, and ask the
 * caretaker to push the changes. The state, handler and listener are shared fields, so unlockView
 * must set the handler before any apply or revert path runs.
 */
package com.ur.safety.urcapcontribution;

import com.ur.lang.Defense;
import com.ur.polyscope.safety.SafetySettingsCaretaker;
import com.ur.safety.security.SafetyLock;
import com.ur.safety.urcapequipment.domain.SafetyEquipment;
import com.ur.safety.urcapequipment.domain.SafetyEquipmentContributionService;
import com.ur.urcap.api.contribution.installation.configuration.safety.SafetyChecksum;
import com.ur.urcap.api.contribution.installation.swing.safety.AppliedSafetyHandler;
import com.ur.urcap.api.contribution.installation.swing.safety.SafetyNodeContribution;

import java.util.Collection;

import javax.inject.Provider;

public class SafetyContribution extends SafetyNodeContributionHolder {
    private final URCapSafetyLock safetyLock;
    private final SafetySettingsCaretaker safetySettingsCaretaker;
    private final SafetyEquipmentContributionService manager;

    private URCapSafetyChangeListener safetyChangeListener;
    private SafetyConfigurationState safetyConfigurationState;
    private SafetyConfigurationState.Listener safetyStateListener;
    private AppliedSafetyHandler applySafetyHandler;
    /**
     * Starts as a propagator that discards every report, and stays that way until
     * bindErrorHandling replaces it.
     */
    private URCapErrorPropagator urCapErrorPropagator = new NullURCapErrorPropagator();

    public SafetyContribution(
        Provider<SafetyNodeContribution> nodeContributionProvider,
        URCapSafetyLock safetyLock,
        SafetySettingsCaretaker safetySettingsCaretaker,
        SafetyEquipmentContributionService manager
    ) {
        super(nodeContributionProvider);
        this.safetyLock = safetyLock;
        this.safetySettingsCaretaker = safetySettingsCaretaker;
        this.manager = manager;
        this.safetyConfigurationState = new SafetyConfigurationState(safetyStateListener);
        // Starts invalidated, so nothing counts as pending until unlockView creates a fresh state.
        safetyConfigurationState.invalidate();
    }

    public SafetyConfigurationState getSafetyConfigurationState() {
        return safetyConfigurationState;
    }

    public void setSafetyStateListener(SafetyConfigurationState.Listener listener) {
        this.safetyStateListener = listener;
    }

    /**
     * Returns true when locking may go ahead. UNCHANGED locks at once. COMPLETED is applied first;
     * if the user rejects it, it is reverted to the controller's state. Any other state asks the
     * user to revert or cancel, and the result of that prompt is returned.
     */
    public boolean canLockSafety() {
        if (safetyConfigurationState.getState() == SafetyConfigurationState.State.UNCHANGED) {
            return true;
        } else if (safetyConfigurationState.getState() == SafetyConfigurationState.State.COMPLETED) {
            applyOrRevertSafety();
            return true;
        } else {
            return revertSafety(SafetySettingsCaretaker.AskUserToRevert.OR_CANCEL);
        }
    }

    public void lockView() {
        // Settles pending changes before the node view and the lock close, so they are dealt with
        // while they can still be reached.
        handleUnappliedChanges();
        getContribution().lockView();
        ensureSafetyHasBeenLocked();
        safetyConfigurationState.invalidate();
    }

    private void handleUnappliedChanges() {
        // A null state is treated as UNCHANGED, and the state's own apply decides what to do with
        // this contribution.
        SafetyConfigurationState.State safetyState = safetyConfigurationState == null ?
                SafetyConfigurationState.State.UNCHANGED :
                safetyConfigurationState.getState();
        safetyState.apply(this);
    }

    private void ensureSafetyHasBeenLocked() {
        if (isUnlocked()) {
            safetyLock.lockSafety();
        }
    }

    public void unlockView() {
        // Each unlock gets a new state object, so edits from an earlier session cannot leak in.
        safetyConfigurationState = new SafetyConfigurationState(safetyStateListener);
        getContribution().unlockView(safetyConfigurationState);
        applySafetyHandler = getAppliedSafetyHandler(urCapErrorPropagator);

        // A null handler means the node returned none or threw, and was reported and disabled, so
        // the view is locked again at once.
        if (applySafetyHandler == null) {
            lockView();
        }
    }

    public SafetyLock getLock() {
        return safetyLock;
    }

    public boolean isUnlocked() {
        return !safetyLock.isLocked();
    }

    public boolean revertSafety(SafetySettingsCaretaker.AskUserToRevert askUserToRevert) {
        boolean result = safetySettingsCaretaker.revertChanges(askUserToRevert);
        // Only a revert that actually took place notifies the handler and clears the state; if the
        // user cancels, nothing changes.
        if (result) {
            applySafetyHandler.onReverted();
            safetyConfigurationState.markAsUnchanged();
        }
        return result;
    }

    public void applyOrRevertSafety() {
        // Precondition: the state is COMPLETED, which is also the only way it carries a checksum
        // to write.
        Defense.isCondition(
                safetyConfigurationState.getState() == SafetyConfigurationState.State.COMPLETED,
                "SafetyConfigurationState must be COMPLETED");
        setSafetyChecksum(safetyConfigurationState.getChecksum());
        applySafetySettingsOrRevert();
        safetyConfigurationState.markAsUnchanged();
    }

    /**
     * Returns false unless the state is COMPLETED or UNCHANGED. COMPLETED writes the checksum and
     * applies, and the state is cleared only on success. UNCHANGED reapplies without writing a
     * checksum.
     */
    public boolean applyOrCancelSafety() {
        if (!isAppliable()) {
            return false;
        } else if (hasAppliableChanges()) {
            setSafetyChecksum(safetyConfigurationState.getChecksum());
            return applySafetySettings();
        } else {
            return reapplySafetySettings();
        }
    }

    private void setSafetyChecksum(SafetyChecksum safetyChecksum) {
        Defense.notNull(safetyChecksum, "SafetyChecksum cannot be null");
        updateChecksumInSafetyContribution(safetyChecksum);
    }

    private boolean isAppliable() {
        SafetyConfigurationState.State state = safetyConfigurationState.getState();
        if (state != SafetyConfigurationState.State.COMPLETED &&
            state != SafetyConfigurationState.State.UNCHANGED) {
            return false;
        }
        return true;
    }

    private boolean hasAppliableChanges() {
        if (safetyConfigurationState.getState() != SafetyConfigurationState.State.COMPLETED) {
            return false;
        }
        return true;
    }

    private void applySafetySettingsOrRevert() {
        // The listener is registered before the apply, so controller events raised during it reach
        // the handler.
        registerSafetyChangeListener();
        boolean isApplied = reapplySafetySettingsOrRevert();
        if (!isApplied) {
            // If the apply is rejected, the editor is reset to what the controller holds and the
            // handler is told about the revert.
            safetySettingsCaretaker.revertToControllerState();
            applySafetyHandler.onReverted();
        }
    }

    private boolean applySafetySettings() {
        boolean isApplied = applySafetyAndRegisterListener();
        if (isApplied) {
            safetyConfigurationState.markAsUnchanged();
        }
        return isApplied;
    }
    private boolean applySafetyAndRegisterListener() {
        registerSafetyChangeListener();
        return reapplySafetySettings();
    }

    public void registerSafetyChangeListener() {
        // The old listener is unsubscribed first, so at most one listener from this contribution
        // forwards events.
        unregisterSafetyChangeListener();
        safetyChangeListener = new URCapSafetyChangeListener(applySafetyHandler);
    }

    public void unregisterSafetyChangeListener() {
        if (safetyChangeListener != null) {
            safetyChangeListener.unregister();
        }
        safetyChangeListener = null;
    }

    private boolean reapplySafetySettings() {
        // Asks the user to apply or cancel; the true flag is passed through to the caretaker
        // unchanged.
        return safetySettingsCaretaker.applyChangesToController(SafetySettingsCaretaker.AskUserToApply.OR_CANCEL, true);
    }

    private boolean reapplySafetySettingsOrRevert() {
        return
            safetySettingsCaretaker
                .applyChangesToController(
                    SafetySettingsCaretaker.AskUserToApply.OR_REVERT,
                    true
                );
    }

    private void updateChecksumInSafetyContribution(SafetyChecksum safetyChecksum) {
        // Expects at least one device: on an empty collection, next() throws
        // NoSuchElementException. Only the first device the iterator returns gets the checksum.
        Collection<SafetyEquipment> devices = manager.getDevices();
        SafetyEquipment device = devices.iterator().next();
        manager.updateChecksum(device, safetyChecksum);
    }

    public void bindErrorHandling(URCapErrorPropagator urCapErrorPropagator) {
        this.urCapErrorPropagator = urCapErrorPropagator;
    }

    public interface URCapErrorPropagator {
        void informAndDisableURCap(
                String fullyQualifiedClassName,
                Throwable throwable,
                String method);

        void inform(
                String fullyQualifiedClassName,
                Throwable throwable,
                String method);
    }

    /**
     * Default propagator that drops every report.
     */
    private static class NullURCapErrorPropagator implements URCapErrorPropagator {
        @Override
        public void informAndDisableURCap(String fullyQualifiedClassName, Throwable throwable, String method) {
        }

        @Override
        public void inform(String fullyQualifiedClassName, Throwable throwable, String method) {

        }
    }
}
