/*
 * Consumes the controller's safety setup broadcast. A SafetySetupMessage obtained from the
 * provider parses the stream. A non-null result is handed to the lookup service's caretaker as the
 * controller's setup and traced. When the result is null, the unread rest of the message is
 * skipped instead.
 */
package com.ur.safety.controllerinterface;

import com.ur.monitor.RobotState;
import com.ur.polyscope.controllerinterface.MessageConsumer;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.util.logging.Log;
import com.ur.view.constants.comm.MessageType;

import java.io.DataInput;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Provider;

public class SafetySetupBroadcastMessageConsumer implements MessageConsumer {
    private final SafetySettingsLookupService safetySettingsLookupService;
    private final Provider<SafetySetupMessage> safetySetupMessageProvider;

    @Inject
    private SafetySetupBroadcastMessageConsumer(SafetySettingsLookupService lookupService,
            Provider<SafetySetupMessage> safetySetupMessageProvider) {
        safetySettingsLookupService = lookupService;
        this.safetySetupMessageProvider = safetySetupMessageProvider;
    }

    @Override
    public void initialize(RobotState robotStateToEditHere) {
    }

    @Override
    public MessageType getPackageType() {
        return MessageType.SAFETY_SETUP_BROADCAST_MESSAGE;
    }

    @Override
    public int consume(DataInput stream, int messageLength) throws IOException {
        // A message object is requested from the provider on every call, and parseMessage replaces
        // its stored result before reading.
        final SafetySetupMessage ssm = safetySetupMessageProvider.get();
        int messageOffset = ssm.parseMessage(stream);

        // A null result means parsing stopped early, so the unread remainder is skipped to keep
        // the stream aligned with the next message. For example, with messageLength 120 and 3
        // bytes read, 117 bytes are skipped and 120 is returned.
        if (ssm.getResult() == null) {
            // skip the rest of the message when the parser was unable to parse
            // it
            int bytesLeft = messageLength - messageOffset;
            stream.skipBytes(bytesLeft);
            messageOffset = messageLength;
        }
        else {
            setSafetySetup(ssm);
            logSafetyReceived(ssm);
        }
        return messageOffset;
    }

    private void setSafetySetup(SafetySetupMessage ssm) {
        if (ssm.getResult() != null) {
            safetySettingsLookupService.getCaretaker().setSafetySetupFromController(ssm.getResult());
        }
        else {
            Log.warning("Received an invalid safety setup message");
        }
    }

    private void logSafetyReceived(SafetySetupMessage ssm) {
        // The guard keeps writeAsString from building the full text when trace logging is off.
        if (Log.canLog(Log.Level.TRACE)) {
            Log.trace("safety setup received from controller: \n" + ssm.getResult().writeAsString());
        }
    }

}
