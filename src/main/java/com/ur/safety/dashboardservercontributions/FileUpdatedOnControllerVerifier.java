/*
 * Lets a file load wait until the controller confirms a safety update. preparingToLoad subscribes
 * this object to safety change events and clears the flag, safetyOnControllerUpdated sets it, and
 * completed polls it through Waiting.until for up to 45 seconds and throws if it stayed false.
 * When the controller is not connected, completed returns at once without waiting. dispose ends
 * the subscription made in preparingToLoad, so that call must come first.
 */
package com.ur.safety.dashboardservercontributions;

import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.viewfacade.lang.LoadFileCompleted;
import com.ur.safety.SafetyChangeListener;
import com.ur.util.Waiting;
import com.ur.util.event.EventManager;
import com.ur.util.event.Subscription;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class FileUpdatedOnControllerVerifier extends SafetyChangeListener.Template implements LoadFileCompleted,
        Waiting.ItHappens {
    private final EventManager eventManager;
    /**
     * Written by the event callback and read by itHappened during the wait; reset at each load
     * start so an update from before the load does not count.
     */
    private boolean controllerUpdatedSuccessfully = false;
    private Subscription subscription;
    private ControllerInterface controllerInterface;

    @Inject
    FileUpdatedOnControllerVerifier(EventManager eventManager, ControllerInterface controllerInterface) {
        this.eventManager = eventManager;
        this.controllerInterface = controllerInterface;
    }

    @Override
    public boolean itHappened() {
        return controllerUpdatedSuccessfully;
    }

    @Override
    public void safetyOnControllerUpdated(SafetySetup setup, SafetySetup previousSafety) {
        controllerUpdatedSuccessfully = true;
    }

    @Override
    public void preparingToLoad(String fileName) {
        subscription = eventManager.addStrongListener(SafetyChangeListener.class, this);
        controllerUpdatedSuccessfully = false;
    }

    @Override
    public void completed() throws Exception {
        if (!controllerInterface.isConnected()) {
            return;
        }
        boolean controllerUpdated = Waiting.until(this, 45, TimeUnit.SECONDS);
        if (!controllerUpdated) {
            throw new Exception("Safety validation from controller failed: Did not get 'safetyOnControllerUpdated' event");
        }
    }

    @Override
    public void dispose() {
        subscription.dispose();
    }
}
