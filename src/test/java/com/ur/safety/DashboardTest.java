/*
 * Exercises the dashboard server by sending one text command per loopback connection and comparing
 * the single answer line, while a TestController connection feeds the program safety status,
 * masterboard data, setup and safety mode messages and records the scripts and commands it sends
 * back. Each test starts from a fresh locked installation and a controller reporting NORMAL for
 * both modes, and the controller is closed afterwards. Tests that change the operational mode
 * clear its source in a finally block so that later tests do not inherit it.
 */
package com.ur.safety;

import static com.ur.safety.TestProgram.get;
import static com.ur.safety.TestProgram.newInstallationLocked;
import static com.ur.safety.TestProgram.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.ur.polyscope.controllerinterface.errorcode.ErrorCode;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.security.OperationalModeSource;
import com.ur.polyscope.security.UserAccessControl;
import com.ur.safety.io.AbstractSafetyIOConfiguration.IOPair;
import com.ur.safety.io.SafetyIOConfiguration;
import com.ur.safety.io.SafetyIOInputFunction;
import com.ur.safety.misc.core.SafetyMiscConfiguration;
import com.ur.view.constants.dev.SafetyMode;
import com.ur.view.constants.dev.TPType;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The module's dashboard commands, asked on the dashboard server's port, answered from what a
 * controller played here reports on the controller link.
 */
public class DashboardTest {

    private TestController controller;

    @Before
    public void newInstallationAndController() throws Exception {
        newInstallationLocked();
        controller = TestController.connect();
        // Both modes start NORMAL, so commands such as play begin from an allowed state unless a
        // test reports otherwise.
        controller.state(TestController.safetyStatus(SafetyMode.NORMAL, SafetyMode.NORMAL));
    }

    @After
    public void controllerGoesAway() throws Exception {
        controller.close();
    }

    @Test
    public void safetymodeAnswersTheAggregatedModeLastReported() throws Exception {
        // The first argument is the safety mode and the second the aggregated one: safetymode
        // answers the second (SAFEGUARD_STOP) and safetystatus the first (PROTECTIVE_STOP).
        controller.state(TestController.safetyStatus(SafetyMode.PROTECTIVE_STOP, SafetyMode.SAFEGUARD_STOP));
        assertEquals("Safetymode: SAFEGUARD_STOP", ask("safetymode"));
    }

    @Test
    public void safetystatusAnswersTheSafetyModeLastReported() throws Exception {
        controller.state(TestController.safetyStatus(SafetyMode.PROTECTIVE_STOP, SafetyMode.SAFEGUARD_STOP));
        assertEquals("Safetystatus: PROTECTIVE_STOP", ask("safetystatus"));
    }

    @Test
    public void playIsAllowedInNormalOrReducedModeOrASafeguardStopWithResetInputsOnly() throws Exception {
        // The masterboard report alone sets the mode that play checks, with no separate safety
        // status message.
        controller.state(TestController.masterboard(SafetyMode.PROTECTIVE_STOP));
        assertEquals("Failed to execute: play", ask("play"));
        controller.state(TestController.masterboard(SafetyMode.REDUCED));
        assertEquals("Starting program", ask("play"));
        controller.state(TestController.masterboard(SafetyMode.SAFEGUARD_STOP));
        assertEquals("Starting program", ask("play"));
        // With input pair 0/1 unassigned, the same SAFEGUARD_STOP report now refuses play, so the
        // earlier acceptance depended on that pair's configured function.
        TestProgram.setup().getComponent(SafetyIOConfiguration.class).setInput(new IOPair(0, 1), SafetyIOInputFunction.UNASSIGNED);
        assertEquals("Failed to execute: play", ask("play"));
    }

    @Test
    public void setOperationalModeSetsTheUsersModeForTheControllerOnADefaultSetup() throws Exception {
        // The finally block clears the USER source even when an assertion fails, so later tests do
        // not start with a user-chosen operational mode.
        try {
            // Brings the controller through startup with a default setup, after which the program
            // has already sent the disabled mode script. Manual then maps to the programming
            // script and automatic to the running script.
            ControllerTest.runs(controller, new TestController.Setup());
            assertEquals("set operational mode disabled", controller.script());
            assertEquals("Operational mode set: manual", ask("set operational mode manual"));
            assertEquals("set operational mode programming", controller.script());
            assertEquals("Operational mode set: automatic", ask("set operational mode automatic"));
            assertEquals("set operational mode running", controller.script());
        } finally {
            get(UserAccessControl.class).setInactive(OperationalModeSource.USER);
        }
    }

    @Test
    public void setOperationalModeGoesThroughTheSafetySystemForAThreePositionTeachPendant() throws Exception {
        TestController.Setup reported = new TestController.Setup();
        reported.teachPendant = TPType.THREE_POSITION_ENABLING;
        // The installation's teach pendant is set to match what the controller reports, so both
        // sides agree on a three-position pendant.
        TestProgram.setup().getComponent(SafetyMiscConfiguration.class).setTeachPendant(reported.teachPendant);
        try {
            ControllerTest.runs(controller, reported);
            assertEquals("set operational mode disabled", controller.script());
            assertEquals("Operational mode set: automatic", ask("set operational mode automatic"));
            assertEquals("set operational mode running", controller.script());
            // Only one script is expected for the command. The source then shows the mode went
            // through the safety UI rather than USER, which is why finally clears SAFETY_UI.
            controller.noScript();
            assertEquals(OperationalModeSource.SAFETY_UI, get(UserAccessControl.class).getCurrentState().getOperationalModeSource());
        } finally {
            get(UserAccessControl.class).setInactive(OperationalModeSource.SAFETY_UI);
        }
    }

    @Test
    public void setOperationalModeIsRefusedWhileAnOperationalModeInputDrivesTheMode() throws Exception {
        // The installation assigns pair 2/3 to the operational mode input and the controller
        // reports the same pair, so the safety I/O owns the mode.
        TestProgram.setup().getComponent(SafetyIOConfiguration.class).setInput(new IOPair(2, 3), SafetyIOInputFunction.OPERATIONAL_MODE_INPUT);
        TestController.Setup reported = new TestController.Setup();
        reported.operationalModeInput = new int[] {2, 3};
        try {
            ControllerTest.runs(controller, reported);
            // No script is expected either before or after the refused command.
            controller.noScript();
            assertEquals("Failed to execute: set operational mode manual (the safety settings drive the operational mode)",
                    ask("set operational mode manual"));
            controller.noScript();
        } finally {
            get(UserAccessControl.class).setInactive(OperationalModeSource.SAFETY_IO);
        }
    }

    @Test
    public void getElbowRadiusAnswersTheElbowRadiusInMetres() throws Exception {
        // The answer is plain text in metres from the default installation, with no prefix.
        assertEquals("0.06", ask("get elbow radius"));
    }

    @Test
    public void closeSafetyPopupClosesTheProtectiveStopPopup() throws Exception {
        // The property is cleared only while the popup is raised, and it is set back to "ok" in
        // finally even if the wait times out.
        System.clearProperty("ur.dialogs.auto");
        try {
            controller.safetyModeMessage(SafetyMode.PROTECTIVE_STOP, 0, "Protective stop");
            until(DashboardTest::safetyPopupShowing);
        } finally {
            System.setProperty("ur.dialogs.auto", "ok");
        }
        // The answer line is read before the popup check, so the popup must already be gone once
        // the server replies.
        assertEquals("closing safety popup", ask("close safety popup"));
        assertFalse(safetyPopupShowing());
    }

    @Test
    public void unlockProtectiveStopIsRefusedFor5sAfterAProtectiveStop() throws Exception {
        String refused = "Cannot unlock protective stop until 5s after occurrence. "
                + "Always inspect cause of protective stop before unlocking";
        // Error code 0 is a plain protective stop, which starts the 5 s refusal window.
        controller.safetyModeMessage(SafetyMode.PROTECTIVE_STOP, 0, "Protective stop");
        controller.state(TestController.safetyStatus(SafetyMode.PROTECTIVE_STOP, SafetyMode.PROTECTIVE_STOP));
        assertEquals(refused, ask("unlock protective stop"));

        // 5100 ms is just past the 5 s window.
        Thread.sleep(5100);
        assertEquals("Protective stop releasing", ask("unlock protective stop"));
        // Releasing sends unlock_protective_stop on the controller's command channel.
        assertEquals("unlock_protective_stop", controller.received(TestController.COMMAND));

        // A stop carrying TOO_FREQUENT_PROTECTIVE_STOPS is refused immediately again, even after
        // the earlier unlock.
        controller.safetyModeMessage(SafetyMode.PROTECTIVE_STOP, ErrorCode.TOO_FREQUENT_PROTECTIVE_STOPS.getId(), "Protective stop");
        controller.state(TestController.safetyStatus(SafetyMode.PROTECTIVE_STOP, SafetyMode.PROTECTIVE_STOP));
        assertEquals(refused, ask("unlock protective stop"));
    }

    @Test
    public void loadAnswersOnlyOnceTheControllerReportsItsSafetySetup() throws Exception {
        // Saving the current installation gives load a valid file to read.
        File file = File.createTempFile("dashboard", ".installation");
        file.deleteOnExit();
        get(RobotInstallationSite.class).save(file);

        // ask blocks until the server answers, so it runs on another thread while the test plays
        // the controller's part.
        CompletableFuture<String> answer = CompletableFuture.supplyAsync(() -> {
            try {
                return ask("load " + file);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        // Waits for the safety setup that load pushes to the controller. The 500 ms pause gives an
        // early answer time to appear.
        controller.received(TestController.SAFETY_SETUP);
        Thread.sleep(500);
        assertFalse("answered before the controller had the new safety", answer.isDone());

        // A type 1 message carrying default setup bytes is the controller's report. Only after it
        // may load answer, within 10 s.
        controller.message(1, new TestController.Setup().bytes());
        assertEquals("Loaded installation: " + file, answer.get(10, TimeUnit.SECONDS));
    }

    /** Asks the dashboard server on a new connection and gives its answer line. */
    private static String ask(String command) throws IOException {
        // The port comes from the ur.dashboard.port system property. If it is unset, unboxing the
        // null from Integer.getInteger throws.
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.getInteger("ur.dashboard.port"))) {
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            out.write(command + "\n");
            out.flush();
            // Only the first line is read. readLine gives null if the server closes without
            // answering.
            return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
        }
    }

    /**
     * Swing windows are inspected on the event dispatch thread. It is true if any window named
     * safetyModeDialog is showing.
     */
    private static boolean safetyPopupShowing() throws Exception {
        return onEdt(() -> {
            for (Window each : Window.getWindows()) {
                if ("safetyModeDialog".equals(each.getName()) && each.isShowing()) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Unlike BooleanSupplier, this lets the check throw checked exceptions such as those from
     * onEdt.
     */
    private interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Polls every 20 ms and fails after 10 s. The condition is tested before the deadline, so one
     * that already holds returns at once.
     */
    private static void until(Condition condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
