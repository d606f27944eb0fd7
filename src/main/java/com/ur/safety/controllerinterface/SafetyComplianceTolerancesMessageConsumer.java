/*
 * Handles the controller's safety compliance tolerances message. It hands the stream and the
 * lookup service's tolerances object to SafetyComplianceToleranceMessage.parseMessage, then
 * notifies each SafetyChangeListener, traces the tolerances and returns the byte count the parser
 * reported.
 */
package com.ur.safety.controllerinterface;

import com.ur.monitor.RobotState;
import com.ur.polyscope.controllerinterface.MessageConsumer;
import com.ur.safety.SafetyChangeListener;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.tolerances.SafetyComplianceToleranceMessage;
import com.ur.safety.tolerances.SafetyComplianceTolerances;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.util.logging.Log;
import com.ur.view.constants.comm.MessageType;

import java.io.DataInput;
import java.io.IOException;

import javax.inject.Inject;

public class SafetyComplianceTolerancesMessageConsumer implements MessageConsumer {
    private final SafetySettingsLookupService safetyLookupService;

    @Inject
    private SafetyComplianceTolerancesMessageConsumer(SafetySettingsLookupService safetyLookupService) {
        this.safetyLookupService = safetyLookupService;
    }

    /**
     * Empty, because this consumer has no RobotState fields to set up.
     */
    @Override
    public void initialize(RobotState robotStateToEditHere) {
    }

    @Override
    public MessageType getPackageType() {
        return MessageType.SAFETY_COMPLIANCE_TOLERANCES_MESSAGE;
    }

    @Override
    public int consume(DataInput stream, int messageLength) throws IOException {
        SafetyComplianceTolerances st = safetyLookupService.getSafetyComplianceTolerances();

        // The returned offset is the byte count parseMessage reports, and consume returns that
        // count rather than messageLength.
        int messageOffset = SafetyComplianceToleranceMessage.parseMessage(st, stream);

        // Listeners are notified only after parsing returns without an exception. Each listener
        // fetches the tolerances again from the lookup service instead of receiving st.
        EventNotificationService.notify(SafetyChangeListener.class, new NotificationStrategy<SafetyChangeListener>() {
            @Override
            public void notify(SafetyChangeListener listener) {
                listener.safetyTolerancesReceived(safetyLookupService.getSafetyComplianceTolerances());
            }
        });
        Log.trace("safety compliance tolerances received from controller: \n"
                + safetyLookupService.getSafetyComplianceTolerances().toString());

        return messageOffset;
    }
}
