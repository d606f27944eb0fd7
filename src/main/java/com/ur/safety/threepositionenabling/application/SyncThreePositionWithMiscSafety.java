/*
 * Keeps the useTp3pe flag of ThreePositionEnablingConfiguration in step with the teach pendant
 * type in SafetyMiscConfiguration. A property listener on the misc configuration copies each
 * teach_pendant change across. When a safety setup is loaded, the target configuration is swapped
 * for the new setup's component and the listener moves to its misc configuration.
 */
package com.ur.safety.threepositionenabling.application;

import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.SafetyChangeListener;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.misc.core.SafetyMiscConfiguration;
import com.ur.util.event.EventManager;
import com.ur.view.constants.dev.TPType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.inject.Inject;

public class SyncThreePositionWithMiscSafety {

    private ThreePositionEnablingConfiguration threePositionEnablingConfiguration;
    private final UpdateUseTp3pe updateUseTp3pe;

    @Inject
    public SyncThreePositionWithMiscSafety(SafetySettingsLookupService provider, EventManager eventManager) {
        SafetyMiscConfiguration miscConfiguration = provider.getSafetyComponent(SafetyMiscConfiguration.class);
        this.threePositionEnablingConfiguration = provider.getSafetyComponent(ThreePositionEnablingConfiguration.class);
        this.updateUseTp3pe = new UpdateUseTp3pe();
        updateListener(miscConfiguration);
        eventManager.addStrongListener(SafetyChangeListener.class, new SafetyUpdatedListener());
    }

    /**
     * Removing before adding keeps at most one registration of updateUseTp3pe, even when the same
     * configuration object is passed again on a later load.
     */
    private void updateListener(SafetyMiscConfiguration configuration) {
        configuration.removePropertyChangeListener(this.updateUseTp3pe);
        configuration.addPropertyChangeListener(this.updateUseTp3pe);
    }

    private class UpdateUseTp3pe implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String propertyName = evt.getPropertyName();
            // Only teach_pendant changes matter. The flag becomes true exactly when the new value
            // is THREE_POSITION_ENABLING, so switching to any other pendant type clears it.
            if (propertyName.equals("teach_pendant")) {
                threePositionEnablingConfiguration.setUseTp3pe(evt.getNewValue() == TPType.THREE_POSITION_ENABLING);
            }
        }
    }

    private class SafetyUpdatedListener extends SafetyChangeListener.Template {
        @Override
        public void safetyLoaded(SafetySetup setup) {
            // The target is replaced before re-registering, so later pendant changes write into
            // the newly loaded component. Loading itself does not copy the current pendant type
            // across.
            threePositionEnablingConfiguration = setup.getComponent(ThreePositionEnablingConfiguration.class);
            updateListener(setup.getComponent(SafetyMiscConfiguration.class));
        }
    }

}
