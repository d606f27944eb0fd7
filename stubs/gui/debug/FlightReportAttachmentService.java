/*
 * Stand-in for the host program's part: adds data to the flight report, the record the program
 * keeps of what led up to a failure. Here each enrichment (the robot message and why it was
 * added) is kept in order, for as long as the program runs, and logged.
 */
package gui.debug;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;
import com.ur.util.logging.Log;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FlightReportAttachmentService {

    private final List<Enrichment> enrichments = new ArrayList<>();

    @Inject
    public FlightReportAttachmentService() {
    }

    public void enrichReport(RobotMessage message, FlightRecorderTriggerType trigger) {
        Enrichment enrichment = new Enrichment(message, trigger);
        synchronized (enrichments) {
            enrichments.add(enrichment);
        }
        Log.info("Flight report enriched: " + enrichment);
    }

    /** The enrichments so far, oldest first. */
    public List<Enrichment> getEnrichments() {
        synchronized (enrichments) {
            return new ArrayList<>(enrichments);
        }
    }

    /** One enrichment of the report: the robot message and why it was added. */
    public static final class Enrichment {

        private final RobotMessage message;
        private final FlightRecorderTriggerType trigger;

        Enrichment(RobotMessage message, FlightRecorderTriggerType trigger) {
            this.message = message;
            this.trigger = trigger;
        }

        public RobotMessage getMessage() {
            return message;
        }

        public FlightRecorderTriggerType getTrigger() {
            return trigger;
        }

        @Override
        public String toString() {
            return trigger + ", safety mode " + message.safetyMode + ": " + message.message;
        }
    }
}
