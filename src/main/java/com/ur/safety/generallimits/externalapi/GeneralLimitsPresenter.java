/*
 * Connects a GeneralLimitsView to the SafetyLimitsComponent of the current safety setup. `setView`
 * stores the view, passes it to the nested lock-tracking helper and then runs `activate`.
 * `activate` fetches the component again and pushes the reduced-mode flag, the base, tool and
 * elbow limits and the derived preset mode into the view. The limit setters write user edits
 * straight into that component without refreshing the view. Switching to a factory preset is a
 * two-step flow: `confirmSwitchToFactoryPreset` asks first, then the preset is applied through the
 * service and `activate` redraws the view.
 */
package com.ur.safety.generallimits.externalapi;

import com.ur.math.Force;
import com.ur.math.Length;
import com.ur.math.Momentum;
import com.ur.math.Power;
import com.ur.math.Speed;
import com.ur.math.Time;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.generallimits.core.Limit;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;
import com.ur.safety.generallimits.domain.GeneralLimitsMode;
import com.ur.safety.generallimits.service.GeneralLimitsService;
import com.ur.safety.impl.ReloadOnSafetyLoaded;
import com.ur.safety.security.SafetyLock;
import com.ur.safety.security.SafetyLockListener;
import com.ur.swing.dialog.ConfirmationDialogListener;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GeneralLimitsPresenter implements ReloadOnSafetyLoaded {

    /**
     * Replaced on every `activate`; the setters and preset methods act on whichever instance the
     * last `activate` fetched, so `activate` must have run before any of them.
     */
    private SafetyLimitsComponent component;

    private final SafetySettingsLookupService lookupService;
    private final EnableGeneralLimitsView enablement;
    private final GeneralLimitsService generalLimitsService;

    /**
     * Set only through `setView`; `activate`, and so `reset` and `setFactoryPreset`, use it and
     * need `setView` to have run first.
     */
    private GeneralLimitsView view;

    @Inject
    GeneralLimitsPresenter(
            SafetySettingsLookupService lookupService,
            EnableGeneralLimitsView enablement,
            GeneralLimitsService generalLimitsService) {
        this.lookupService = lookupService;
        this.enablement = enablement;
        this.generalLimitsService = generalLimitsService;
    }

    public void setView(GeneralLimitsView view) {
        this.view = view;
        this.enablement.setView(view);
        activate();
    }

    public void activate() {
        component = lookupService.getSafetyComponent(SafetyLimitsComponent.class);

        this.view.setReduceMode(lookupService.getSafetySetup().isReducedModeDefined());
        this.view.setBaseValues(
                component.getMaximumPower(),
                component.getMaximumMomentum(),
                component.getMaximumStoppingDistance(),
                component.getMaximumStoppingTime());
        this.view.setToolValues(component.getMaximumToolSpeed(), component.getMaximumToolForce());
        this.view.setElbowValues(component.getMaximumElbowSpeed(), component.getMaximumElbowForce());
        // The mode is computed by the service from the component's current limit values, not
        // stored here, so it follows whatever was last written.
        GeneralLimitsMode mode = generalLimitsService.getMode(component);
        this.view.selectGeneralLimitsMode(mode);
        // Run after the values are pushed, so the inputs end up enabled or disabled according to
        // the current lock state.
        this.enablement.updateEnablement();
    }

    @SuppressWarnings("EmptyMethod")
    public void deactivate() { }

    public void setPower(Limit<Power> power) {
        component.setMaximumPower(power);
    }

    public void setMomentum(Limit<Momentum> momentum) {
        component.setMaximumMomentum(momentum);
    }

    public void setStoppingTime(Limit<Time> stoppingTime) {
        component.setMaximumStoppingTime(stoppingTime);
    }

    public void setStoppingDistance(Limit<Length> stoppingDistance) {
        component.setMaximumStoppingDistance(stoppingDistance);
    }

    public void setToolSpeed(Limit<Speed> toolSpeed) {
        component.setMaximumToolSpeed(toolSpeed);
    }

    public void setToolForce(Limit<Force> toolForce) {
        component.setMaximumToolForce(toolForce);
    }

    public void setElbowSpeed(Limit<Speed> elbowSpeed) {
        component.setMaximumElbowSpeed(elbowSpeed);
    }

    public void setElbowForce(Limit<Force> elbowForce) {
        component.setMaximumElbowForce(elbowForce);
    }

    /**
     * A customized component has no preset of its own, so it falls back to the default preset; any
     * other mode reapplies its own preset, restoring values that match that mode.
     */
    public void selectFactoryPreset() {
        GeneralLimitsMode mode = generalLimitsService.getMode(component);
        if (mode == GeneralLimitsMode.CUSTOMIZED_MODE) {
            setFactoryPreset(GeneralLimitsMode.DEFAULT_MODE);
        } else {
            setFactoryPreset(mode);
        }
    }

    /**
     * Only a customized component has settings that would be lost, so only then does the view ask
     * the user; otherwise the listener's OK path runs at once.
     */
    public void confirmSwitchToFactoryPreset(ConfirmationDialogListener confirmationDialogListener) {
        GeneralLimitsMode mode = generalLimitsService.getMode(component);
        if (mode == GeneralLimitsMode.CUSTOMIZED_MODE) {
            this.view.informLossOfCustomizedSettings(confirmationDialogListener);
        } else {
            confirmationDialogListener.onOkClicked();
        }
    }

    public void setFactoryPreset(GeneralLimitsMode mode) {
        generalLimitsService.applyPreset(mode, component);
        // Needed so the view shows the preset values and the newly derived mode rather than the
        // previous ones.
        this.activate();
    }

    @Override
    public void reset() {
        // Re-reads the component from the lookup service and refreshes the whole view.
        activate();
    }

    /**
     * Keeps the view's inputs enabled only while the safety lock is open: it registers itself as a
     * lock listener on construction and also offers an explicit refresh from the lock's current
     * state.
     */
    @Singleton
    static class EnableGeneralLimitsView implements SafetyLockListener {
        private GeneralLimitsView view;
        private final SafetyLock safetyLock;

        @Inject
        EnableGeneralLimitsView(SafetyLock safetyLock) {
            this.safetyLock = safetyLock;
            safetyLock.addSafetyLockListener(this);
        }

        public void setView(GeneralLimitsView view) {
            this.view = view;
            updateEnablement();
        }

        public void updateEnablement() {
            this.view.enableInputs(!safetyLock.isLocked());
        }

        @Override
        public void doUnlock() {
            this.view.enableInputs(true);
        }

        @Override
        public void doLock() {
            this.view.enableInputs(false);
        }
    }
}
