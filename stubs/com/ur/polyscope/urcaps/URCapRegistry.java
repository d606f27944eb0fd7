/*
 * Stand-in for the host program's part: the installed plug-ins. At start, before the first
 * installation, it starts the plug-ins that the system property "ur.urcaps" names (separated by
 * commas; "example" is the example plug-in, ExampleSafetyURCap): it tells the safety module which
 * plug-in is configuring, hands the plug-in the safety contribution configuration to register its
 * safety equipment, and makes a SafetyContribution for the plug-in's safety node. The main window
 * shows each node as a screen of its own: the node's own panel above the module's safety panel
 * (password, Lock and Unlock, Apply). A plug-in's failure is written to the program's log; the
 * host's disabling of a failing plug-in is not played here.
 */
package com.ur.polyscope.urcaps;

import com.ur.polyscope.safety.SafetySettingsCaretaker;
import com.ur.polyscope.urcaps.contributions.URCapInformation;
import com.ur.polyscope.urcaps.example.ExampleSafetyURCap;
import com.ur.safety.urcapcontribution.SafetyContribution;
import com.ur.safety.urcapcontribution.SafetyContributionViewFactory;
import com.ur.safety.urcapcontribution.URCapSafetyLock;
import com.ur.safety.urcapequipment.domain.SafetyEquipmentContributionService;
import com.ur.urcap.api.contribution.installation.configuration.safety.SafetyContributionConfiguration;
import com.ur.urcap.api.contribution.installation.swing.safety.SafetyNodeContribution;
import com.ur.util.logging.Log;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.swing.JComponent;
import javax.swing.JPanel;

@Singleton
public class URCapRegistry {

    public static final String URCAPS_PROPERTY = "ur.urcaps";

    private static final Map<String, Supplier<URCap>> INSTALLABLE = Map.of("example", ExampleSafetyURCap::new);

    /** What the host asks of a plug-in at start. */
    public interface URCap {

        URCapInformation getInformation();

        /** The plug-in registers its safety equipment, if it has any. */
        void configureSafety(SafetyContributionConfiguration configuration);

        /** The plug-in's safety node, or null when it has none. */
        SafetyNodeContribution createSafetyNode();
    }

    /** A plug-in's safety node as the host keeps it. */
    public static final class SafetyNode {

        private final URCapInformation information;
        private final SafetyNodeContribution contribution;
        private final SafetyContribution safetyContribution;

        SafetyNode(URCapInformation information, SafetyNodeContribution contribution, SafetyContribution safetyContribution) {
            this.information = information;
            this.contribution = contribution;
            this.safetyContribution = safetyContribution;
        }

        public URCapInformation getInformation() {
            return information;
        }

        public SafetyContribution getSafetyContribution() {
            return safetyContribution;
        }
    }

    private final SafetyContributionConfiguration configuration;
    private final SafetyEquipmentContributionService equipmentService;
    private final Provider<URCapSafetyLock> safetyLock;
    private final Provider<SafetySettingsCaretaker> caretaker;
    private final Provider<SafetyContributionViewFactory> viewFactory;
    private final List<SafetyNode> safetyNodes = new ArrayList<>();

    @Inject
    public URCapRegistry(SafetyContributionConfiguration configuration,
                         SafetyEquipmentContributionService equipmentService,
                         Provider<URCapSafetyLock> safetyLock,
                         Provider<SafetySettingsCaretaker> caretaker,
                         Provider<SafetyContributionViewFactory> viewFactory) {
        this.configuration = configuration;
        this.equipmentService = equipmentService;
        this.safetyLock = safetyLock;
        this.caretaker = caretaker;
        this.viewFactory = viewFactory;
    }

    /** Starts the plug-ins that the system property names, in its order. */
    public void start() {
        for (String name : System.getProperty(URCAPS_PROPERTY, "").split(",")) {
            if (name.isBlank()) {
                continue;
            }
            Supplier<URCap> installable = INSTALLABLE.get(name.trim());
            if (installable == null) {
                Log.warning("No plug-in named \"" + name.trim() + "\" is installed");
                continue;
            }
            start(installable.get());
        }
    }

    private void start(URCap urCap) {
        URCapInformation information = urCap.getInformation();
        equipmentService.setActiveURCap(information);
        try {
            urCap.configureSafety(configuration);
        } catch (RuntimeException e) {
            Log.error("Plug-in " + information + " failed to configure its safety", e);
        }
        SafetyNodeContribution node = urCap.createSafetyNode();
        if (node != null) {
            SafetyContribution safetyContribution = new SafetyContribution(() -> node, safetyLock.get(), caretaker.get(), equipmentService);
            safetyContribution.bindErrorHandling(new LoggingErrorPropagator(information));
            safetyNodes.add(new SafetyNode(information, node, safetyContribution));
        }
    }

    public List<SafetyNode> getSafetyNodes() {
        return safetyNodes;
    }

    /** The node's screen: its own panel, and below it the module's safety panel. Use it on the Swing thread. */
    public JComponent createScreen(SafetyNode node) {
        JPanel screen = new JPanel(new BorderLayout());
        JPanel own = new JPanel();
        node.contribution.buildUI(own);
        screen.add(own, BorderLayout.CENTER);
        screen.add(viewFactory.get().getSafetyContributionView(node.safetyContribution), BorderLayout.SOUTH);
        return screen;
    }

    private static final class LoggingErrorPropagator implements SafetyContribution.URCapErrorPropagator {

        private final URCapInformation information;

        LoggingErrorPropagator(URCapInformation information) {
            this.information = information;
        }

        @Override
        public void informAndDisableURCap(String fullyQualifiedClassName, Throwable throwable, String method) {
            Log.error("Plug-in " + information + " failed in " + fullyQualifiedClassName + "." + method, throwable);
        }

        @Override
        public void inform(String fullyQualifiedClassName, Throwable throwable, String method) {
            Log.error("Plug-in " + information + " failed in " + fullyQualifiedClassName + "." + method, throwable);
        }
    }
}
