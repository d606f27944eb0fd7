/*
 * Turns changes in the teach pendant type reported by AdditionalInfo into
 * TeachPendantChangedListener events. The constructor subscribes the instance to the injected
 * recipe, so creating it is enough to start notification.
 */
package com.ur.safety.threepositionenabling.application;

import com.ur.lang.react.Consumer;
import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;
import com.ur.polyscope.controllerinterface.AdditionalInfo;
import com.ur.safety.hardware.TeachPendantChangedListener;
import com.ur.util.event.EventManager;
import com.ur.view.constants.dev.TPType;

import javax.inject.Inject;

public class TeachPendantChangedNotifier implements Consumer<TPType> {

    private final EventManager eventManager;

    @Inject
    public TeachPendantChangedNotifier(EventManager eventManager,
                                       @Source(AdditionalInfo.class) Recipe<AdditionalInfo> additionalInfoRecipe) {
        this.eventManager = eventManager;
        // Maps each AdditionalInfo to its pendant type and drops repeats so only real changes
        // pass. Delivery happens on the UI thread, where accept fires the event.
        additionalInfoRecipe
                .map(AdditionalInfo::getTeachPendantType)
                .distinctUntilChanged()
                .executeOnUIThread()
                .subscribe(this);
    }

    @Override
    public void accept(TPType tpType) {
        this.eventManager.fireEvent(TeachPendantChangedListener.class, (consumer)->consumer.teachPendantHasChanged(tpType));
    }
}
