/*
 * Tracks the active safety operational mode and fires an OperationalModeListener event whenever
 * the stored mode is set. A safety apply request stops monitoring and drops the mode to NONE.
 * Controller confirmation of a setup runs adjustMonitoring, which registers a robot-mode listener
 * and starts from MANUAL or AUTOMATIC depending on the configured inputs. While monitoring is on,
 * distinct values from the injected broadcaster replace the active mode, and losing the controller
 * resets it to NONE. setSafetyOperationalMode only sends a script command to the controller.
 */
package com.ur.safety.threepositionenabling.application;

import com.ur.lang.EqualsUtil;
import com.ur.lang.react.Broadcaster;
import com.ur.lang.react.Consumer;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.controllerinterface.RobotModeListener;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.operationalmode.SafetyOperationalMode;
import com.ur.polyscope.viewfacade.safety.SafetyOperationalModeService;
import com.ur.safety.SafetyChangeListener;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.io.SafetyIOConfiguration;
import com.ur.safety.misc.core.SafetyMiscConfiguration;
import com.ur.safety.profisafe.ProfisafeConfiguration;
import com.ur.util.event.EventManager;
import com.ur.util.event.Subscription;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.constants.dev.TPType;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SafetyOperationalModeServiceImpl extends SafetyChangeListener.Template implements SafetyOperationalModeService {

    private final EventManager eventManager;

    protected final SafetySettingsLookupService safetyLookup;

    /**
     * One listener instance, registered with the event manager only while monitoring is on, so
     * monitorSubscriptions tracks a single registration.
     */
    private final DisableIndicatorWhenDisconnectedFromController robotModeMonitor;

    /**
     * Written only through setActiveOperationalMode, so every change also fires the listener
     * event.
     */
    private SafetyOperationalMode activeOperationalMode = SafetyOperationalMode.NONE;

    /**
     * Gates OperationalModeChangeMonitor; broadcaster values are ignored while this is false.
     */
    private boolean doMonitoring;

    /**
     * Non-null exactly while robotModeMonitor is registered. adjustMonitoring uses it to avoid
     * registering twice and to know what to dispose.
     */
    private Subscription monitorSubscriptions;

    private final ControllerInterface controllerInterface;

    @Inject
    public SafetyOperationalModeServiceImpl(EventManager eventManager, SafetySettingsLookupService safetyLookup, @SafetyOperationalMode.Qualifier Broadcaster safetyOperationModeObserver, ControllerInterface controllerInterface) {
        this.eventManager = eventManager;
        this.safetyLookup = safetyLookup;
        this.controllerInterface = controllerInterface;
        // distinctUntilChanged drops repeats, so the monitor reacts only when the broadcast mode
        // actually changes.
        safetyOperationModeObserver.distinctUntilChanged().subscribe(new OperationalModeChangeMonitor());
        this.robotModeMonitor = new DisableIndicatorWhenDisconnectedFromController();
    }

    @Override
    public boolean isUIDriven() {
        // True only when a three-position device exists and neither safety I/O nor PROFIsafe
        // supplies the mode. For example, a THREE_POSITION_ENABLING pendant with no
        // operational-mode inputs and PROFIsafe off gives true.
        if (isThreePositionDeviceEnabled() && !isIODriven() && !isProfiSafeDriven()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isIODriven() {
        SafetySetup safetySetup = safetyLookup.getSafetySetup();
        return isOperationalModeInputAssigned(safetySetup);
    }

    @Override
    public boolean isThreePositionDeviceEnabled() {
        SafetySetup safetySetup = safetyLookup.getSafetySetup();
        // Enabling inputs or a three-position pendant each suffice; both checks give false for a
        // null setup.
        if (!isThreePositionEnablingInputAssigned(safetySetup) && !isTpWith3PEConfigured(safetySetup)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isProfiSafeDriven() {
        SafetySetup safetySetup = safetyLookup.getSafetySetup();
        // Needs PROFIsafe itself enabled as well as its operational-mode option.
        return isProfisafeAndOperationalModeEnabled(safetySetup);
    }

    @Override
    public void safetyOnControllerConfirmed(SafetySetup setup) {
        adjustMonitoring(setup);
    }

    @Override
    public void safetyRequestedToBeApplied(SafetySetup setup) {
        // Monitoring stops before the reset, so broadcast modes arriving while the new setup is
        // pending cannot overwrite NONE.
        this.doMonitoring = false;
        setActiveOperationalMode(SafetyOperationalMode.NONE);
    }

    /**
     * Receives the confirmed setup, or null from the disconnect listener; with null every check
     * below is false, so the disable branch runs.
     */
    private void adjustMonitoring(SafetySetup safetySetup) {
        if (this.operationalModeInputEnabled(safetySetup)) {
            this.doMonitoring = true;

            if (this.monitorSubscriptions == null) {
                this.monitorSubscriptions = eventManager.addStrongListener(RobotModeListener.class, this.robotModeMonitor);
            }
            // MANUAL only when neither operational-mode inputs nor the PROFIsafe operational-mode
            // option are set. For example, an enabling input alone gives MANUAL, and any mode
            // source gives AUTOMATIC until the broadcaster reports otherwise.
            if (!isOperationalModeInputAssigned(safetySetup) && !isProfisafeOperationalModeEnabled(safetySetup)) {
                setActiveOperationalMode(SafetyOperationalMode.MANUAL);
            } else {
                setActiveOperationalMode(SafetyOperationalMode.AUTOMATIC);
            }
        } else if (this.monitorSubscriptions != null) {
            this.doMonitoring = false;
            this.monitorSubscriptions.dispose();
            this.monitorSubscriptions = null;
            setActiveOperationalMode(SafetyOperationalMode.NONE);
        }
    }

    /**
     * A three-position pendant without enabling inputs does not count here, so that setup alone
     * never starts monitoring.
     */
    private boolean operationalModeInputEnabled(SafetySetup safetySetup) {
        if (!isThreePositionEnablingInputAssigned(safetySetup) && !isOperationalModeInputAssigned(safetySetup) && !isProfisafeAndOperationalModeEnabled(safetySetup)) {
            return false;
        }
        return true;
    }

    /**
     * synchronized so concurrent callers cannot interleave between reading the old mode and
     * storing the new one. The event fires even when old and new are equal, for example NONE to
     * NONE on a repeated apply request.
     */
    private synchronized void setActiveOperationalMode(SafetyOperationalMode mode) {
        SafetyOperationalMode oldOperationalMode = this.activeOperationalMode;
        this.activeOperationalMode = mode;
        notifyOperationalModeChange(oldOperationalMode, this.activeOperationalMode);
    }

    private void notifyOperationalModeChange(final SafetyOperationalMode oldOperationalMode, final SafetyOperationalMode newOperationalMode) {
        this.eventManager.fireEvent(SafetyOperationalModeService.OperationalModeListener.class, it -> it.modeChanged(oldOperationalMode, newOperationalMode));
    }

    private boolean isThreePositionEnablingInputAssigned(SafetySetup safetySetup) {
        // The null check lets adjustMonitoring(null) give false here instead of throwing.
        if (safetySetup != null && safetySetup.<SafetyIOConfiguration>getComponent(SafetyIOConfiguration.class).getThreePositionEnablingInputs().isAssigned()) {
            return true;
        }
        return false;
    }

    private boolean isOperationalModeInputAssigned(SafetySetup safetySetup) {
        if (safetySetup != null && safetySetup.<SafetyIOConfiguration>getComponent(SafetyIOConfiguration.class).getOperationalModeInputs().isAssigned()) {
            return true;
        }
        return false;
    }

    private boolean isTpWith3PEConfigured(SafetySetup safetySetup) {
        if (safetySetup != null && safetySetup.<SafetyMiscConfiguration>getComponent(SafetyMiscConfiguration.class).getTeachPendant() == TPType.THREE_POSITION_ENABLING) {
            return true;
        }
        return false;
    }

    private boolean isProfisafeAndOperationalModeEnabled(SafetySetup safetySetup) {
        if (isProfisafeEnabled(safetySetup) && isProfisafeOperationalModeEnabled(safetySetup)) {
            return true;
        }
        return false;
    }

    private boolean isProfisafeEnabled(SafetySetup safetySetup) {
        if (safetySetup != null && safetySetup.<ProfisafeConfiguration>getComponent(ProfisafeConfiguration.class).isEnabled()) {
            return true;
        }
        return false;
    }

    private boolean isProfisafeOperationalModeEnabled(SafetySetup safetySetup) {
        if (safetySetup != null && safetySetup.<ProfisafeConfiguration>getComponent(ProfisafeConfiguration.class).isOperationalModeEnabled()) {
            return true;
        }
        return false;
    }

    private class OperationalModeChangeMonitor implements Consumer<SafetyOperationalMode> {
        @Override
        public void accept(SafetyOperationalMode safetyOperationalMode) {
            // Outside monitoring, broadcast values are dropped, so the mode stays NONE between an
            // apply request and the controller's confirmation.
            if (SafetyOperationalModeServiceImpl.this.doMonitoring) {
                SafetyOperationalModeServiceImpl.this.setActiveOperationalMode(safetyOperationalMode);
            }
        }
    }

    private final class DisableIndicatorWhenDisconnectedFromController implements RobotModeListener {
        private DisableIndicatorWhenDisconnectedFromController() {
        }

        public void modeChanged(RobotMode oldValue, RobotMode newValue) {
            // Only NO_CONTROLLER and DISCONNECTED trigger this. Passing null makes
            // operationalModeInputEnabled false, which disposes this listener's subscription and
            // resets the mode to NONE.
            if (EqualsUtil.equalsOneOf(newValue, RobotMode.NO_CONTROLLER, RobotMode.DISCONNECTED)) {
                SafetyOperationalModeServiceImpl.this.adjustMonitoring(null);
            }
        }
    }

    @Override
    public SafetyOperationalMode getSafetyOperationalMode() {
        return this.activeOperationalMode;
    }

    @Override
    public void setSafetyOperationalMode(SafetyOperationalMode operationalMode) {
        // Does not touch activeOperationalMode; that is left to the broadcaster path and
        // adjustMonitoring.
        this.sendSetOperationalMode(operationalMode);
    }

    private void sendSetOperationalMode(SafetyOperationalMode mode) {
        // NONE and any other value send nothing. AUTOMATIC sends "set operational mode running"
        // and MANUAL sends "set operational mode programming".
        if (EqualsUtil.equalsOneOf(mode, SafetyOperationalMode.AUTOMATIC, SafetyOperationalMode.MANUAL)) {
            String command = "set operational mode ";
            if (mode == SafetyOperationalMode.AUTOMATIC) {
                command = new StringBuilder(String.valueOf(command)).append("running").toString();
            } else {
                command = new StringBuilder(String.valueOf(command)).append("programming").toString();
            }
            this.controllerInterface.runScript(command);
        }
    }
}
