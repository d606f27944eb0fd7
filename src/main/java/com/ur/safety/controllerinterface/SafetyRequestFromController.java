package com.ur.safety.controllerinterface;

/**
 * Fetches the controller's safety setup now and hands it to the caretaker.
 */
public interface SafetyRequestFromController {

    /**
     * True when a setup was received and stored.
     */
    boolean requestSafetySetup();
}
