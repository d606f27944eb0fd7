/*
 * Stand-in for the host program's part: an example plug-in, which the plug-in registry starts when
 * the system property "ur.urcaps" names "example". It plays a third-party plug-in and uses only the
 * plug-in API: it registers two pieces of safety equipment, of which the safety module refuses the
 * second (a plug-in may register one; with dynamic safety limits on, one in all), and it
 * contributes a safety node. The node's screen edits one value, the scanner's protective distance:
 * typing reports the edit as in progress, Enter reports it ready to apply with its checksum (the
 * CRC-32 of the value's text), and the status line follows the apply (applying, confirmed,
 * reverted, where a revert puts the last confirmed value back).
 */
package com.ur.polyscope.urcaps.example;

import com.ur.polyscope.urcaps.URCapRegistry;
import com.ur.polyscope.urcaps.contributions.URCapInformation;
import com.ur.swing.DocumentUpdateListener;
import com.ur.urcap.api.contribution.installation.configuration.safety.ReadOnceSeed;
import com.ur.urcap.api.contribution.installation.configuration.safety.SafetyChecksum;
import com.ur.urcap.api.contribution.installation.configuration.safety.SafetyConfigurationInformer;
import com.ur.urcap.api.contribution.installation.configuration.safety.SafetyContributionConfiguration;
import com.ur.urcap.api.contribution.installation.swing.safety.AppliedSafetyHandler;
import com.ur.urcap.api.contribution.installation.swing.safety.SafetyNodeContribution;
import com.ur.util.logging.Log;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ExampleSafetyURCap implements URCapRegistry.URCap {

    public static final URCapInformation INFORMATION =
            new URCapInformation("com.example.safetyequipment", "Example Safety Equipment", "Example Vendor", "1.0.0");
    public static final String SCANNER = "Example Scanner";
    public static final String SCANNER_SEED = "example-scanner";
    public static final String LIGHT_CURTAIN = "Example Light Curtain";
    public static final String LIGHT_CURTAIN_SEED = "example-light-curtain";
    public static final String DISTANCE_FIELD = "example.distance";
    public static final String STATUS_LABEL = "example.status";
    public static final String FACTORY_DISTANCE = "500";

    @Override
    public URCapInformation getInformation() {
        return INFORMATION;
    }

    @Override
    public void configureSafety(SafetyContributionConfiguration configuration) {
        configuration.registerSafetyEquipment(SCANNER, new ReadOnceSeed(SCANNER_SEED), checksumOf(FACTORY_DISTANCE));
        try {
            configuration.registerSafetyEquipment(LIGHT_CURTAIN, new ReadOnceSeed(LIGHT_CURTAIN_SEED), checksumOf("0"));
        } catch (RuntimeException refused) {
            Log.warning(INFORMATION.getName() + ": registering the " + LIGHT_CURTAIN + " was refused: " + refused.getMessage());
        }
    }

    @Override
    public SafetyNodeContribution createSafetyNode() {
        return new ScannerNode();
    }

    /** The checksum of a protective distance: the CRC-32 of its text. */
    public static SafetyChecksum checksumOf(String distance) {
        CRC32 crc = new CRC32();
        crc.update(distance.getBytes(StandardCharsets.UTF_8));
        return new SafetyChecksum(crc.getValue());
    }

    private static final class ScannerNode implements SafetyNodeContribution, AppliedSafetyHandler {

        private final JTextField distance = new JTextField(FACTORY_DISTANCE, 8);
        private final JLabel status = new JLabel(" ");
        private String confirmedDistance = FACTORY_DISTANCE;
        private SafetyConfigurationInformer informer;
        private boolean restoring;

        @Override
        public void buildUI(JPanel panel) {
            distance.setName(DISTANCE_FIELD);
            distance.setEnabled(false);
            distance.getDocument().addDocumentListener(new DocumentUpdateListener() {
                @Override
                public void update() {
                    if (informer != null && !restoring) {
                        informer.markAsNotAppliable();
                    }
                }
            });
            distance.addActionListener(event -> {
                if (informer != null) {
                    informer.markAsAppliable(checksumOf(distance.getText()));
                }
            });
            status.setName(STATUS_LABEL);
            panel.add(new JLabel(SCANNER + " protective distance (mm)"));
            panel.add(distance);
            panel.add(status);
        }

        @Override
        public AppliedSafetyHandler provideApplySafetyHandler() {
            return this;
        }

        @Override
        public void lockView() {
            informer = null;
            distance.setEnabled(false);
        }

        @Override
        public void unlockView(SafetyConfigurationInformer informer) {
            this.informer = informer;
            distance.setEnabled(true);
        }

        @Override
        public void onApplying() {
            status.setText("Applying " + distance.getText() + " mm");
        }

        @Override
        public void onConfirmed() {
            confirmedDistance = distance.getText();
            status.setText("Confirmed " + confirmedDistance + " mm");
        }

        @Override
        public void onReverted() {
            restoring = true;
            distance.setText(confirmedDistance);
            restoring = false;
            status.setText("Reverted to " + confirmedDistance + " mm");
        }
    }
}
