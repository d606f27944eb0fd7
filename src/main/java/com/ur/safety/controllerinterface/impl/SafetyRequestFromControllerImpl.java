/*
 * Asks the controller for its safety setup through a blocking request and response call, wraps the
 * returned bytes in a data stream, and parses them with a setup message taken from the provider. A
 * parsed result is handed to the lookup service's caretaker as the setup reported by the
 * controller, and the method then returns true. A null response, a null parse result or any
 * exception during the exchange or parsing all give false, and exceptions are logged as errors.
 */
package com.ur.safety.controllerinterface.impl;

import com.ur.polyscope.controllerinterface.synchroneous.HMCInterface;
import com.ur.polyscope.controllerinterface.synchroneous.HMCResponse;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.controllerinterface.SafetyRequestFromController;
import com.ur.safety.controllerinterface.SafetySetupMessage;
import com.ur.util.logging.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;

import javax.inject.Inject;
import javax.inject.Provider;

public class SafetyRequestFromControllerImpl implements SafetyRequestFromController {
    private final SafetySettingsLookupService safetySettingsLookupService;
    private final Provider<SafetySetupMessage> safetySetupMessageProvider;
    private final HMCInterface hmcInterface;

    @Inject
    private SafetyRequestFromControllerImpl(SafetySettingsLookupService safetySettingsLookupService,
            Provider<SafetySetupMessage> safetySetupMessageProvider, HMCInterface hmcInterface) {
        this.safetySettingsLookupService = safetySettingsLookupService;
        this.safetySetupMessageProvider = safetySetupMessageProvider;
        this.hmcInterface = hmcInterface;
    }

    public boolean requestSafetySetup() {
        try {
            // The call blocks until the controller answers; a null response turns into a null
            // stream here, which is handled below.
            final DataInput dis = createDataInputStream(hmcInterface
                    .sendHMCMessageAndWait("request_safety_setup()"));

            // The message is fetched from the provider on every request, so each parse goes into
            // whatever instance the provider supplies at that moment.
            final SafetySetupMessage ssm = safetySetupMessageProvider.get();

            if (dis == null) {
                return false;
            } else {
                ssm.parseMessage(dis);

                if (ssm.getResult() == null) {
                    return false;
                } else {
                    // Only a non-null result reaches the caretaker, so a parse that yields nothing
                    // leaves the stored controller setup as it was.
                    safetySettingsLookupService.getCaretaker().setSafetySetupFromController(ssm.getResult());

                    // The level check skips building the full text dump of the setup when trace
                    // logging is off.
                    if (Log.canLog(Log.Level.TRACE)) {
                        Log.trace("HMC.requestSafetySetup: Safety setup received from controller: \n"
                                + ssm.getResult().writeAsString());
                    }

                    return true;
                }
            }
        } catch (Exception e) {
            Log.error("HMC.requestSafetySetup: Parse error (or similar) ", e);
            return false;
        }
    }

    private DataInputStream createDataInputStream(HMCResponse m) {
        if (m != null) {
            // A null buffer is only logged; the stream constructor below then throws on it, and
            // the catch in requestSafetySetup turns that into false.
            if (m.getResponseData() == null) {
                Log.error("HMC Message buffer is null!?");
            }
            final ByteArrayInputStream bais = new ByteArrayInputStream(m.getResponseData());
            return new DataInputStream(bais);
        }
        Log.error("HMC Response Message is null!?");
        return null;
    }
}
