/*
 * Plays the controller through a TestController connection and checks each exchange over the link.
 * It covers reported setups being confirmed or resent, checksum faults, synchronous setup
 * requests, tolerances, board versions and teach pendant and robot mode states. It also covers
 * safety mode and error messages, the power-off veto, operational modes, and what the Move screen
 * shows from the controller's setup. Tests drive the program as a user would with TestProgram's
 * click, unlock and enter, and read the program's replies from the controller's COMMAND,
 * SAFETY_SETUP, SYNC_REQUEST and script channels. runs and applyNormalPower are package-visible so
 * ControllerRulesTest can use them. Dialogs are answered as the ur.dialogs.auto property says, and
 * tests that change it set it back to ok.
 */
package com.ur.safety;

import static com.ur.safety.TestController.COMMAND;
import static com.ur.safety.TestController.SAFETY_SETUP;
import static com.ur.safety.TestController.SYNC_REQUEST;
import static com.ur.safety.TestProgram.click;
import static com.ur.safety.TestProgram.enter;
import static com.ur.safety.TestProgram.find;
import static com.ur.safety.TestProgram.get;
import static com.ur.safety.TestProgram.newInstallationLocked;
import static com.ur.safety.TestProgram.onEdt;
import static com.ur.safety.TestProgram.setup;
import static com.ur.safety.TestProgram.unlock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.j3d.utils.geometry.Primitive;
import com.ur.i18n.TextResource;
import com.ur.log.logentry.robotmessage.RobotMessageListener;
import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointType;
import com.ur.move.MoveScreen;
import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;
import com.ur.polyscope.initializerobot.veto.VetoListener;
import com.ur.polyscope.visualizer.panel.RobotView3DPanel;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.polyscope.safety.checksum.VersionComponent;
import com.ur.polyscope.safety.operationalmode.SafetyOperationalMode;
import com.ur.polyscope.safety.version.SafetyControlBoardVersionSite;
import com.ur.polyscope.security.OperationalModeSource;
import com.ur.polyscope.viewfacade.safety.SafetyOperationalModeIndicator;
import com.ur.resources.ViewImageResource;
import com.ur.polyscope.security.UserAccessControl;
import com.ur.safety.checksum.ChecksumGenerator;
import com.ur.safety.checksum.SafetyChecksumMenuContribution;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;
import com.ur.safety.generallimits.infrastructure.GeneralLimitsPanel;
import com.ur.safety.generallimits.infrastructure.RobotLimitsPanel;
import com.ur.safety.hardware.HardwareCardPanel;
import com.ur.safety.hardware.TeachPendantChangedListener;
import com.ur.safety.io.AbstractSafetyIOConfiguration.IOPair;
import com.ur.safety.io.SafetyIOConfiguration;
import com.ur.safety.io.SafetyIOInputFunction;
import com.ur.safety.monitor.PowerOffOnEditSafetyLockListener;
import com.ur.safety.security.SafetyLock;
import com.ur.safety.stream.InternalDataModelSource;
import com.ur.safety.tolerances.SafetyComplianceTolerances;
import com.ur.swing.card.FlipManager;
import com.ur.swing.units.Units;
import com.ur.util.event.EventManager;
import com.ur.util.event.Subscription;
import com.ur.view.constants.dev.OperationalMode;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.constants.dev.SafetyMode;
import com.ur.view.constants.dev.TPType;

import gui.debug.FlightReportAttachmentService;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.media.j3d.RenderingAttributes;
import javax.media.j3d.Switch;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.vecmath.Vector3d;

import org.junit.Before;
import org.junit.Test;

/**
 * What the controller and the program tell each other over the link, from
 * the program's start, with the test playing the controller.
 */
public class ControllerTest {

    /**
     * The command the program sends when it accepts a setup the controller reported.
     */
    private static final String CONFIRM = "confirm_safety_setup";

    @Before
    public void newInstallationLockedWithoutController() throws Exception {
        newInstallationLocked();
    }

    private static SafetySettingsLookupService lookup() throws Exception {
        return get(SafetySettingsLookupService.class);
    }

    private static SafetyTextResource text() throws Exception {
        return get(SafetyTextResource.class);
    }

    /** From the window: unlock, a custom normal power limit, Apply. */
    static void applyNormalPower(String watts) throws Exception {
        // Follows the screen in order: the robot limits tab, unlocking with the test password, the
        // custom settings radio button clicked by its own text, the normal-mode power field, then
        // the apply button.
        click(text().safetyTabRobotLimits());
        unlock(TestProgram.PASSWORD);
        click(((AbstractButton) find(RobotLimitsPanel.CUSTOM_SETTINGS_RADIO_BUTTON)).getText());
        enter(find(GeneralLimitsPanel.POWER_NORMAL_MODE), watts);
        click(text().applySettings());
    }

    /** The controller reports a setup with that normal power limit, and the program confirms it. */
    static void runs(TestController controller, float normalPower) throws Exception {
        // Every other field keeps TestController.Setup's defaults.
        TestController.Setup setup = new TestController.Setup();
        setup.normalPower = normalPower;
        runs(controller, setup);
    }

    /** The controller reports that setup, and the program confirms it. */
    static void runs(TestController controller, TestController.Setup setup) throws Exception {
        // Message type 1 carries a setup; the program must answer it with the confirm command.
        controller.message(1, setup.bytes());
        assertEquals(CONFIRM, controller.received(COMMAND));
    }

    /** The setup that the controller reports after applyNormalPower("250"). */
    private static TestController.Setup applied() {
        // Carries the same 250 W as the installation after applyNormalPower("250").
        TestController.Setup reported = new TestController.Setup();
        reported.normalPower = 250;
        return reported;
    }

    /**
     * The controller reports the applied setup: the program asks to confirm it, confirms it and
     * saves the installation.
     */
    private static void reportedIsConfirmedAndSaved(TestController controller, TestController.Setup reported) throws Exception {
        // Deleting the saved installation first means exists() below only passes if this report
        // saved it again.
        File saved = new File(System.getProperty("ur.settings.dir"), "default.installation");
        saved.delete();
        List<String> dialogs = TestProgram.dialogsDuring(() -> {
            controller.message(1, reported.bytes());
            return null;
        });
        // Exactly one dialog, the confirmation of the changed settings, opens while the report is
        // handled.
        assertEquals(List.of(text().confirmChangesToTheSettingsTitle()), dialogs);
        assertEquals(CONFIRM, controller.received(COMMAND));
        assertTrue(saved.exists());
    }

    @Test
    public void applySendsTheSetupTheReportedOneIsConfirmedAndSavedAndRepeatedWrongChecksumsRaiseAFault() throws Exception {
        try (TestController controller = TestController.connect()) {
            applyNormalPower("250");
            // Apply sends the installation's setup in its written string form.
            assertEquals(setup().writeAsString(), controller.received(SAFETY_SETUP));
            reportedIsConfirmedAndSaved(controller, applied());

            // One more than the installation's checksum never matches it.
            long wrong = Long.parseLong(lookup().generateChecksum(setup())) + 1;
            controller.state(TestController.internalData(RobotMode.IDLE));
            // In IDLE three wrong checksums in a row do not yet fault.
            for (int i = 0; i < 3; i++) {
                controller.state(TestController.crc(wrong));
            }
            controller.receivedNothing();
            // The fourth in a row sends the mismatch fault.
            controller.state(TestController.crc(wrong));
            assertEquals("fault SAFETY_MISMATCH", controller.received(COMMAND));
            // The installation was saved as confirmed.
            assertTrue(setup().getComponent(VersionComponent.class).isVerified());
        }
    }

    @Test
    public void aSetupOfAVersionWithoutAChecksumGeneratorIsConfirmedAndSavedLikeAnyOther() throws Exception {
        // 5.2 is absent from ChecksumTest.GENERATED, yet the apply, confirm and save steps run the
        // same way.
        setup().getComponent(VersionComponent.class).setChecksumVersion(ChecksumVersion.VERSION_5_2);
        try (TestController controller = TestController.connect()) {
            applyNormalPower("250");
            controller.received(SAFETY_SETUP);
            TestController.Setup reported = applied();
            // The report carries the same version, because a message of another version would be
            // skipped.
            reported.version = ChecksumVersion.VERSION_5_2;
            reportedIsConfirmedAndSaved(controller, reported);
        }
    }

    @Test
    public void cancelledConfirmationSendsThePreviousSetupAgainAndItsReturnIsConfirmedWithoutAsking() throws Exception {
        try (TestController controller = TestController.connect()) {
            runs(controller, 300);
            // previous is the 300 W setup the controller ran before the apply.
            SafetySetup previous = lookup().getControllerSafetySetup().get();
            applyNormalPower("250");
            controller.received(SAFETY_SETUP);

            TestController.Setup changed = new TestController.Setup();
            changed.normalPower = 250;
            // The confirmation dialog gets cancelled; the property goes back to ok in finally, so
            // later dialogs are accepted.
            System.setProperty("ur.dialogs.auto", "cancel");
            try {
                controller.message(1, changed.bytes());
            } finally {
                System.setProperty("ur.dialogs.auto", "ok");
            }
            // Cancelling sends the setup that ran before back to the controller.
            assertEquals(previous.writeAsString(), controller.received(SAFETY_SETUP));

            List<String> dialogs = TestProgram.dialogsDuring(() -> {
                controller.message(1, new TestController.Setup().bytes());
                return null;
            });
            // The next report is confirmed with no dialog at all.
            assertEquals(List.of(), dialogs);
            assertEquals(CONFIRM, controller.received(COMMAND));
        }
    }

    @Test
    public void reportedSetupIsTheControllersAndOutOfStepWithTheInstallationUntilRevertedToIt() throws Exception {
        try (TestController controller = TestController.connect()) {
            // The controller runs 123 W, which the installation does not have, so the installation
            // counts as altered.
            runs(controller, 123);
            SafetyLimitsComponent running = lookup().getControllerComponent(SafetyLimitsComponent.class).get();
            assertEquals(123, running.getNormalLimits().getMaxPower(), 1e-6);
            assertTrue(lookup().getCaretaker().hasSafetySetupBeenAltered());

            onEdt(() -> {
                // Reverting copies the controller's setup into the installation, on the event
                // dispatch thread.
                lookup().getCaretaker().revertToControllerState();
                return null;
            });
            assertEquals(123, setup().getComponent(SafetyLimitsComponent.class).getNormalLimits().getMaxPower(), 1e-6);
            assertFalse(lookup().getCaretaker().hasSafetySetupBeenAltered());
        }
    }

    @Test
    public void atConfirmSafetyTheMenuBarAsksForTheControllersSetupAndShowsItsChecksumOnceConfirmed() throws Exception {
        // The menu bar's checksum label; its text with no controller is kept for comparison before
        // and after the connection.
        SafetyChecksumMenuContribution label = get(SafetyChecksumMenuContribution.class);
        String none = label.getText();
        try (TestController controller = TestController.connect()) {
            // Entering CONFIRM_SAFETY makes the program request the running setup over the
            // synchronous channel.
            controller.state(TestController.robotMode(RobotMode.CONFIRM_SAFETY, false));
            assertEquals("request_safety_setup()", controller.received(SYNC_REQUEST));
            TestController.Setup running = new TestController.Setup();
            running.normalPower = 123;
            controller.syncResponse(running.bytes());
            // The reply is confirmed just as a broadcast setup is.
            assertEquals(CONFIRM, controller.received(COMMAND));
            controller.sync();

            SafetySetup confirmed = lookup().getControllerSafetySetup().get();
            assertEquals(123, confirmed.getComponent(SafetyLimitsComponent.class).getNormalLimits().getMaxPower(), 1e-6);
            // The label embeds the generator's HTML for the confirmed setup.
            String checksum = get(ChecksumGenerator.class).generateCheckSumHTML(confirmed);
            assertTrue(label.getText(), label.getText().contains(checksum));
            assertNotEquals(none, label.getText());
            // A click opens the active safety limits.
            assertTrue(TestProgram.dialogsDuring(() -> onEdt(() -> {
                // A MOUSE_CLICKED event is dispatched to the label directly, on the event dispatch
                // thread.
                label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
                return null;
            })).contains(get(SafetyTextResource.class).activeSafetyLimitsTitle()));
        }
        // Closing the connection puts the label back to its no-controller text.
        assertEquals(none, label.getText());
    }

    @Test
    public void tolerancesMessageFillsTheSharedTolerancesAndSetsTheControllerStatePausingARunningProgram() throws Exception {
        SafetyComplianceTolerances tolerances = lookup().getSafetyComplianceTolerances();
        SafetyComplianceTolerances defaults = new SafetyComplianceTolerances();
        try (TestController controller = TestController.connect()) {
            // Each value is distinct, (i + 1) / 100, so a value at the wrong index shows: 0.01 at
            // index 0 up to 0.19 at index 18.
            double[] values = new double[19];
            for (int i = 0; i < values.length; i++) {
                values[i] = (i + 1) / 100.0;
            }
            controller.message(2, doubles(values));
            // Read back by tolerancesOf's layout: speed at 0 gives 0.01, momentum at 3 gives 0.04,
            // the first joint speed at 4 gives 0.05, the sixth joint position at 15 gives 0.16,
            // and the trigger tool position at 18 gives 0.19.
            assertEquals(0.01, tolerances.getSpeedTolerance(), 1e-12);
            assertEquals(0.04, tolerances.getMomentumTolerance(), 1e-12);
            assertEquals(0.05, tolerances.getJointSpeedTolerance()[0], 1e-12);
            assertEquals(0.16, tolerances.getJointPositionTolerance()[5], 1e-12);
            assertEquals(0.19, tolerances.getTriggerToolPositionTolerance(), 1e-12);
            // The program answers with the set_real_robot command and a set_controller_state
            // script section.
            assertEquals("set_real_robot", controller.received(COMMAND));
            String state = controller.script();
            assertTrue(state, state.matches("(?s)sec set_controller_state\\(\\):\n.*end"));

            // With a program running, new tolerances first pause it, and then the same two replies
            // follow.
            controller.state(TestController.robotMode(RobotMode.RUNNING, true));
            controller.message(2, tolerancesOf(defaults));
            assertEquals("pause program", controller.script());
            assertEquals("set_real_robot", controller.received(COMMAND));
            assertTrue(controller.script().startsWith("sec set_controller_state():"));
            assertEquals(defaults.getSpeedTolerance(), tolerances.getSpeedTolerance(), 1e-12);
        }
    }

    /**
     * Lays out the 19 tolerances in message order: speed, force, power, momentum, six joint speeds
     * at 4 to 9, six joint positions at 10 to 15, then tool orientation, tool position and trigger
     * tool position.
     */
    static byte[] tolerancesOf(SafetyComplianceTolerances t) {
        double[] values = new double[19];
        values[0] = t.getSpeedTolerance();
        values[1] = t.getForceTolerance();
        values[2] = t.getPowerTolerance();
        values[3] = t.getMomentumTolerance();
        System.arraycopy(t.getJointSpeedTolerance(), 0, values, 4, 6);
        System.arraycopy(t.getJointPositionTolerance(), 0, values, 10, 6);
        values[16] = t.getToolOrientationTolerance();
        values[17] = t.getToolPositionTolerance();
        values[18] = t.getTriggerToolPositionTolerance();
        return doubles(values);
    }

    /**
     * ByteBuffer writes big-endian by default, eight bytes per double, so 19 values take 152
     * bytes.
     */
    private static byte[] doubles(double[] values) {
        ByteBuffer data = ByteBuffer.allocate(8 * values.length);
        for (double each : values) {
            data.putDouble(each);
        }
        return data.array();
    }

    @Test
    public void boardVersionMessageGivesTheVersionSiteBothVersionsAndThreePositionSupportAndNamesThem() throws Exception {
        List<String> texts = new CopyOnWriteArrayList<>();
        Subscription listener = get(EventManager.class).addStrongListener(RobotMessageListener.class, message -> texts.add(message.message));
        try (TestController controller = TestController.connect()) {
            // 50312 comes out as 5.3.12 and 312 as 0.0.312; with the third argument 1 the
            // three-position switch counts as supported.
            controller.boardVersions(50312, 312, 1);
            SafetyControlBoardVersionSite site = get(SafetyControlBoardVersionSite.class);
            assertEquals("5.3.12", site.getSafetyAVersion().toString());
            assertEquals("0.0.312", site.getSafetyBVersion().toString());
            assertTrue(site.isThreePositionSwitchSupported());
            // One robot message names both versions.
            assertEquals(List.of("5.3.12: 0.0.312"), texts);
        } finally {
            listener.dispose();
        }
    }

    @Test
    public void teachPendantChangesAreToldOncePerChangeAndInternalDataGivesTheRobotModeWithNewerStates() throws Exception {
        List<TPType> told = new CopyOnWriteArrayList<>();
        Subscription listener = get(EventManager.class).addStrongListener(TeachPendantChangedListener.class, told::add);
        InternalDataModelSource internalData = get(InternalDataModelSource.class);
        try (TestController controller = TestController.connect()) {
            controller.state(TestController.teachPendant(TPType.STANDARD));
            // The list is cleared after the first state, so only the states that follow are
            // counted.
            told.clear();
            controller.state(TestController.teachPendant(TPType.THREE_POSITION_ENABLING));
            // A repeated state is no change and is not told again.
            controller.state(TestController.teachPendant(TPType.THREE_POSITION_ENABLING));
            controller.state(TestController.teachPendant(TPType.STANDARD));
            assertEquals(List.of(TPType.THREE_POSITION_ENABLING, TPType.STANDARD), told);

            controller.state(TestController.internalData(RobotMode.UPDATING));
            assertSame(RobotMode.UPDATING, internalData.get().lastProvider().get().getRobotModeWithNewStates());
        } finally {
            listener.dispose();
        }
        // After the connection closes, the robot mode reads NO_CONTROLLER.
        assertSame(RobotMode.NO_CONTROLLER, internalData.get().lastProvider().get().getRobotModeWithNewStates());
    }

    @Test
    public void protectiveStopIsShownOrOpensThePositionCheckAndEnrichesTheFlightReportOnce() throws Exception {
        try (TestController controller = TestController.connect()) {
            controller.safetyModeMessage(SafetyMode.NORMAL, 0, "Normal");
            // The enrichment count is taken after a normal-mode message, so only the protective
            // stop's enrichment is added to it.
            int before = get(FlightReportAttachmentService.class).getEnrichments().size();
            // Code 0 shows the popup and adds one flight report enrichment, with the message and
            // the controller-error trigger.
            assertTrue(TestProgram.dialogAnswered("Safety message: Stopped", () -> controller.safetyModeMessage(SafetyMode.PROTECTIVE_STOP, 0, "Stopped")));
            List<FlightReportAttachmentService.Enrichment> report = get(FlightReportAttachmentService.class).getEnrichments();
            assertEquals(before + 1, report.size());
            assertEquals("Stopped", report.get(before).getMessage().message);
            assertSame(FlightRecorderTriggerType.CONTROLLER_REPORTED_ERROR, report.get(before).getTrigger());

            // Code 3 opens the position verification panel showing the message.
            controller.safetyModeMessage(SafetyMode.PROTECTIVE_STOP, 3, "Moved while unpowered");
            JLabel shown = find("text.RobotPositionVerificationPanel");
            assertEquals("Moved while unpowered", shown.getText());
            click("Position verified");
            // Confirming the position adds no second enrichment.
            assertEquals(before + 1, get(FlightReportAttachmentService.class).getEnrichments().size());
        }
    }

    @Test
    public void aHardwareMismatchIsShownAndOpensTheHardwareScreen() throws Exception {
        try (TestController controller = TestController.connect()) {
            // Error code 1 shows the mismatch dialog; answering it ok leaves the Hardware screen
            // showing.
            assertTrue(TestProgram.dialogAnswered(text().errorGuiFaultFromMismatch(), () -> controller.errorCodeMessage(1, "Hardware differs")));
            assertTrue(onEdt(() -> get(FlipManager.class).getCardPanel(HardwareCardPanel.class).isShowing()));
        }
    }

    @Test
    public void theLinkGoesOnReadingWhileTheHardwareMismatchIsShown() throws Exception {
        // With no automatic answers the dialogs stay open while the link keeps reading.
        System.clearProperty("ur.dialogs.auto");
        try (TestController controller = TestController.connect()) {
            controller.errorCodeMessage(1, "Hardware differs");
            // A masterboard state read while the dialog is open still updates the latest robot
            // state.
            controller.state(TestController.masterboard(SafetyMode.PROTECTIVE_STOP));
            assertEquals(SafetyMode.PROTECTIVE_STOP, RobotState.getLatestRobotState().masterSafetyState);
        } finally {
            System.setProperty("ur.dialogs.auto", "ok");
            // The mismatch and the question to go to the Hardware screen are closed unanswered.
            while (onEdt(() -> {
                for (Window each : Window.getWindows()) {
                    if (each instanceof JDialog && each.isShowing()) {
                        each.dispose();
                        return true;
                    }
                }
                return false;
            })) {
                Thread.sleep(10);
            }
        }
    }

    @Test
    public void unlockingPowersTheIdleRobotOffUnderAVeto() throws Exception {
        VetoListener.ActiveVetoes vetoes = get(VetoListener.ActiveVetoes.class);
        try (TestController controller = TestController.connect()) {
            // The robot is idle when the safety settings are unlocked.
            controller.state(TestController.robotMode(RobotMode.IDLE, false));
            click(text().safetyTabRobotLimits());
            unlock(TestProgram.PASSWORD);
            // Unlocking sends power off and holds a veto on robot mode change messages, owned by
            // PowerOffOnEditSafetyLockListener.
            assertEquals("power off", controller.script());
            assertEquals(Set.of(PowerOffOnEditSafetyLockListener.class), vetoes.getOwners(VetoListener.VetoType.ROBOTMODE_CHANGE_MESSAGES));
            // Locking again releases the veto.
            onEdt(() -> {
                get(SafetyLock.class).lockSafety();
                return null;
            });
            assertEquals(Set.of(), vetoes.getOwners(VetoListener.VetoType.ROBOTMODE_CHANGE_MESSAGES));
        }
    }

    @Test
    public void operationalModeSetByTheUserIsSentToTheController() throws Exception {
        UserAccessControl access = get(UserAccessControl.class);
        try (TestController controller = TestController.connect()) {
            // The user source is made active before its mode is set, and inactive again in
            // finally.
            access.setActive(OperationalModeSource.USER);
            access.setOperationalMode(OperationalModeSource.USER, OperationalMode.MANUAL);
            // Manual goes to the controller as programming, automatic as running.
            assertEquals("set operational mode programming", controller.script());
            access.setOperationalMode(OperationalModeSource.USER, OperationalMode.AUTOMATIC);
            assertEquals("set operational mode running", controller.script());
        } finally {
            access.setInactive(OperationalModeSource.USER);
        }
    }

    @Test
    public void theOperationalModeTheControllerReportsIsShownInTheMenuBarAndGivenToUserAccess() throws Exception {
        // Safety input pair 2, 3 becomes the operational mode input in the installation.
        setup().getComponent(SafetyIOConfiguration.class).setInput(new IOPair(2, 3), SafetyIOInputFunction.OPERATIONAL_MODE_INPUT);
        UserAccessControl access = get(UserAccessControl.class);
        try (TestController controller = TestController.connect()) {
            applyNormalPower("250");
            controller.received(SAFETY_SETUP);
            TestController.Setup reported = applied();
            // The reported setup carries the same input, so it matches the applied one and is
            // confirmed.
            reported.operationalModeInput = new int[] {2, 3};
            reportedIsConfirmedAndSaved(controller, reported);
            // Automatic shows the running icon and reaches user access control; manual shows the
            // programming icon.
            controller.state(TestController.operationalMode(SafetyOperationalMode.AUTOMATIC));
            assertSame(ViewImageResource.operationalModeRunning(), indicator());
            assertEquals(OperationalMode.AUTOMATIC, access.getCurrentState().getOperationalMode());
            controller.state(TestController.operationalMode(SafetyOperationalMode.MANUAL));
            assertSame(ViewImageResource.operationalModeProgramming(), indicator());
            assertEquals(OperationalMode.MANUAL, access.getCurrentState().getOperationalMode());
        } finally {
            // The SAFETY_IO source is made inactive, so the reported mode does not carry over.
            access.setInactive(OperationalModeSource.SAFETY_IO);
        }
    }

    /** The icon of the menu bar's operational-mode indicator, or null while it shows none. */
    private static Icon indicator() throws Exception {
        // The indicator's children are cards; the first visible card with a component gives the
        // icon of its first label.
        Container indicator = get(SafetyOperationalModeIndicator.class).createIndicator();
        return onEdt(() -> {
            for (Component card : indicator.getComponents()) {
                if (card.isVisible() && ((Container) card).getComponentCount() > 0) {
                    return ((JLabel) ((Container) card).getComponent(0)).getIcon();
                }
            }
            return null;
        });
    }

    /** Opens the Move screen from the window's header, runs the job, and goes back to the Safety screens. */
    private static void onTheMoveScreen(TestProgram.Job job) throws Exception {
        // The Move screen opens through its title; going back to the Safety tab in finally leaves
        // the window there even when the job fails.
        click(MoveScreen.TITLE);
        try {
            job.run();
        } finally {
            click(get(TextResource.class).installationTabSafety());
        }
    }

    /** The text of the Move screen's label of that name, or null while it does not show. */
    private static String shown(String name) throws Exception {
        // The label must exist; it counts as shown only while isShowing is true.
        return onEdt(() -> {
            JLabel label = (JLabel) named(TestProgram.window().getContentPane(), name);
            return label.isShowing() ? label.getText() : null;
        });
    }

    /** Whether the OK and the Cancel button of the Move screen's tool bar are enabled. */
    private static String buttons() throws Exception {
        // Formatted as a list of two booleans, OK first, so "[false, true]" means only Cancel is
        // enabled.
        return onEdt(() -> {
            Container window = TestProgram.window().getContentPane();
            return List.of(named(window, "ok.MoveTabPanel").isEnabled(), named(window, "cancel.MoveTabPanel").isEnabled()).toString();
        });
    }

    /**
     * A depth-first search in component order; it returns the first component with that name, or
     * null.
     */
    private static Component named(Container container, String name) {
        for (Component each : container.getComponents()) {
            if (name.equals(each.getName())) {
                return each;
            }
            if (each instanceof Container && named((Container) each, name) != null) {
                return named((Container) each, name);
            }
        }
        return null;
    }

    @Test
    public void inRecoveryTheMoveScreenShowsTheTooltipAndOnlyCancelUntilTheControllerLeavesRecovery() throws Exception {
        String tooltip = text().moveRobotOutOfRestrictionZone();
        try (TestController controller = TestController.connect()) {
            onTheMoveScreen(() -> {
                // Before recovery no strategy tooltip shows.
                assertNull(shown(MoveScreen.STRATEGY_COMPONENT));
                controller.state(TestController.masterboard(SafetyMode.RECOVERY));
                assertEquals(tooltip, shown(MoveScreen.STRATEGY_COMPONENT));
                // In recovery only Cancel is enabled.
                assertEquals("[false, true]", buttons());
                // Leaving recovery hides the tooltip and enables only OK.
                controller.state(TestController.masterboard(SafetyMode.NORMAL));
                assertNull(shown(MoveScreen.STRATEGY_COMPONENT));
                assertEquals("[true, false]", buttons());
                controller.state(TestController.masterboard(SafetyMode.RECOVERY));
                assertEquals(tooltip, shown(MoveScreen.STRATEGY_COMPONENT));
                assertEquals("[false, true]", buttons());
            });
            // Leaving the screen left recovery's strategy: the robot leaving recovery now changes nothing.
            controller.state(TestController.masterboard(SafetyMode.NORMAL));
            assertEquals("[false, true]", buttons());
        }
    }

    @Test
    public void jogTargetNearOrBeyondAJointLimitOfTheControllersSetupIsWarnedAbout() throws Exception {
        String unit = Units.getDegreesConverter().getUnit();
        String base = text().joint(JointType.BASE);
        try (TestController controller = TestController.connect()) {
            onTheMoveScreen(() -> {
                // Every joint of the controller's setup is limited to 0 rad, where the robot's base stands.
                runs(controller, 300);
                // The base stands at 0 rad, at the limit itself, so the warning says close to the
                // minimum at 0 degrees.
                assertEquals(text().targetCloseToJointMinimumLimit(base, 0, unit), shown(MoveScreen.WARNING));
                TestController.Setup beyond = new TestController.Setup();
                // A minimum of 1 degree, given in radians as the setup stores it, leaves the base
                // 1 degree past the limit, shown as -1.
                beyond.normalBaseMin = (float) Math.toRadians(1);
                controller.message(1, beyond.bytes());
                assertEquals(text().targetViolatesJointMinimumLimit(base, -1, unit), shown(MoveScreen.WARNING));
            });
        }
    }

    @Test
    public void planeOfTheControllersSetupNearTheRobotIsDrawnOnTheMoveScreenWithTheToolAndElbowSpheres() throws Exception {
        try (TestController controller = TestController.connect()) {
            onTheMoveScreen(() -> {
                // The default setup puts nothing near the robot, so nothing is drawn.
                controller.message(1, new TestController.Setup().bytes());
                assertEquals(List.of(), drawnOnTheMoveScreen());
                // 5 cm from the tool (y = -0.2 m) and 4 cm from the elbow's sphere (y = -0.15 m, radius 6 cm).
                TestController.Setup near = new TestController.Setup();
                near.normalPlane = new float[] {0, 1, 0, 0.25f};
                controller.message(1, near.bytes());
                // The near plane is drawn as a box, together with a sphere at the tool and one at
                // the elbow.
                assertEquals(List.of("Box", "Sphere", "Sphere"), drawnOnTheMoveScreen());
            });
        }
    }

    @Test
    public void theMoveScreensViewLooksAtTheRobotFromItsCamera() throws Exception {
        onTheMoveScreen(() -> {
            RobotView3DPanel view = find(MoveScreen.VIEW);
            // The camera is the transform group that holds the canvas's view platform.
            TransformGroup platform = (TransformGroup) ((Canvas3D) view.getRobotCanvas3D().getComponent()).getView().getViewPlatform().getParent();
            Transform3D camera = new Transform3D();
            Vector3d eye = new Vector3d();
            // The transform may still be at the origin at first, so it is polled up to 250 times
            // at 20 ms, 5 s in all, until the eye leaves the origin.
            for (int i = 0; i < 250 && eye.length() == 0; i++) {
                Thread.sleep(20);
                platform.getTransform(camera);
                camera.get(eye);
            }
            // The eye must end more than 1 unit from the origin.
            assertTrue(eye.toString(), eye.length() > 1);
        });
    }

    /** The solids that the Move screen's 3D view shows (a plane is a flat box), by kind, sorted. */
    private static List<String> drawnOnTheMoveScreen() throws Exception {
        RobotView3DPanel view = find(MoveScreen.VIEW);
        return onEdt(() -> {
            Canvas3D canvas = (Canvas3D) view.getRobotCanvas3D().getComponent();
            List<String> drawn = new ArrayList<>();
            // Every branch graph attached to the view platform's locale is walked.
            Enumeration<?> graphs = canvas.getView().getViewPlatform().getLocale().getAllBranchGraphs();
            while (graphs.hasMoreElements()) {
                drawn((Node) graphs.nextElement(), drawn);
            }
            // Sorted, so the result does not depend on graph order.
            Collections.sort(drawn);
            return drawn;
        });
    }

    private static void drawn(Node node, List<String> drawn) {
        // Primitive is tested before Group because a Primitive is itself a Group; its inner shapes
        // are not walked.
        if (node instanceof Primitive) {
            RenderingAttributes attributes = ((Primitive) node).getShape(0).getAppearance().getRenderingAttributes();
            // A primitive counts unless its first shape's rendering attributes hide it; null
            // attributes count as visible.
            if (attributes == null || attributes.getVisible()) {
                drawn.add(node.getClass().getSimpleName());
            }
        } else if (node instanceof Group) {
            Group group = (Group) node;
            // A Switch shows only its selected child. CHILD_ALL shows every child, and other
            // values such as CHILD_NONE match no index.
            int shown = node instanceof Switch ? ((Switch) node).getWhichChild() : Switch.CHILD_ALL;
            for (int i = 0; i < group.numChildren(); i++) {
                if (shown == Switch.CHILD_ALL || shown == i) {
                    drawn(group.getChild(i), drawn);
                }
            }
        }
    }
}
