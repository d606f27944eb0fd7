/*
 * Checks the rules the controller link applies. Most tests feed setup messages built by
 * TestController.Setup straight into the bound setup message consumer, then read back the
 * controller setup that the lookup service holds. The later tests connect a TestController and
 * play whole exchanges: robot modes, checksum states, synchronous setup requests and safety mode
 * messages, with the program's replies read from the controller's channels. Each test starts from
 * a new locked installation with no controller. A setup message only takes effect when it is
 * marked valid and its version matches the installation's checksum version.
 */
package com.ur.safety;

import static com.ur.safety.TestController.COMMAND;
import static com.ur.safety.TestController.SAFETY_SETUP;
import static com.ur.safety.TestController.SYNC_REQUEST;
import static com.ur.safety.TestProgram.get;
import static com.ur.safety.TestProgram.newInstallationLocked;
import static com.ur.safety.TestProgram.onEdt;
import static com.ur.safety.TestProgram.setup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageListener;
import com.ur.monitor.model.JointType;
import com.ur.polyscope.controllerinterface.MessageConsumer;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.polyscope.safety.checksum.VersionComponent;
import com.ur.safety.boundaries.core.SafetyBoundaries;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;
import com.ur.safety.misc.core.SafetyMiscConfiguration;
import com.ur.safety.profisafe.ProfisafeConfiguration;
import com.ur.safety.urcapequipment.domain.SafetyDeviceConfiguration;
import com.ur.util.event.EventManager;
import com.ur.util.event.Subscription;
import com.ur.view.constants.comm.MessageType;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.constants.dev.SafetyMode;
import com.ur.view.constants.dev.TPType;
import com.ur.view.constants.errorcodes.ReportLevel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules that the controller jobs rest on: how a setup message is read by version, which
 * messages are refused, conflicting modes, when checksums count, what happens when the controller
 * gives no valid setup, and when error messages are shown during an apply.
 */
public class ControllerRulesTest {

    /**
     * A fixed device id, so the parsed safety device can be matched to the one that was sent.
     */
    private static final UUID DEVICE = UUID.fromString("01234567-89ab-cdef-0123-456789abcdef");

    @Before
    public void newInstallationLockedWithoutController() throws Exception {
        newInstallationLocked();
    }

    /**
     * The lookup service holds both the installation's checksum rules and the controller's setup.
     */
    private static SafetySettingsLookupService lookup() throws Exception {
        return get(SafetySettingsLookupService.class);
    }

    /**
     * The controller setup the lookup service holds after the last accepted message.
     */
    private static SafetySetup controllerSetup() throws Exception {
        return lookup().getControllerSafetySetup().get();
    }

    /**
     * Hands the message to the bound setup message consumer, as a host reading one message after
     * another does; the count of bytes it says it took, which must be all the stream held.
     */
    private static int consume(byte[] message) throws Exception {
        // The consumers are bound as a set; the anonymous TypeLiteral subclass keeps the generic
        // type, which a plain class literal would lose.
        for (MessageConsumer each : get(Key.get(new TypeLiteral<Set<MessageConsumer>>() {}))) {
            // Only the consumer for setup broadcast messages is used.
            if (each.getPackageType() == MessageType.SAFETY_SETUP_BROADCAST_MESSAGE) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
                int read = each.consume(in, message.length);
                // Nothing may be left unread, whether the message was parsed or skipped.
                assertEquals(0, in.available());
                return read;
            }
        }
        // Reached only when no bound consumer takes setup broadcasts.
        throw new AssertionError("No setup message consumer");
    }

    /**
     * Messages of another version are skipped, so the installation must first be set to the
     * version being sent.
     */
    private static void atVersion(ChecksumVersion version) throws Exception {
        onEdt(() -> {
            setup().getComponent(VersionComponent.class).setChecksumVersion(version);
            return null;
        });
    }

    @Test
    public void eachVersionsSectionsAreReadToTheMessagesEndWithTheirValuesInPlace() throws Exception {
        // 5.5 and 5.9 carry different sections, so the message length is checked for both.
        for (ChecksumVersion version : new ChecksumVersion[] {ChecksumVersion.VERSION_5_5, ChecksumVersion.VERSION_5_9}) {
            atVersion(version);
            TestController.Setup sent = new TestController.Setup();
            sent.version = version;
            sent.teachPendant = TPType.THREE_POSITION_ENABLING;
            sent.normalPower = 123;
            sent.reducedWrist3Max = 0.5f;
            sent.profisafeSource = 7;
            sent.device = DEVICE;
            byte[] message = sent.bytes();
            // The consumer reports the full length, so every section was read to the message's
            // end.
            assertEquals(version.toString(), message.length, consume(message));

            SafetySetup parsed = controllerSetup();
            assertSame(version, parsed.getComponent(VersionComponent.class).getChecksumVersion());
            assertSame(TPType.THREE_POSITION_ENABLING, parsed.getComponent(SafetyMiscConfiguration.class).getTeachPendant());
            SafetyLimitsComponent limits = parsed.getComponent(SafetyLimitsComponent.class);
            assertEquals(123, limits.getNormalLimits().getMaxPower(), 1e-6);
            // The reduced-mode wrist 3 maximum holds the 0.5 that was sent.
            assertEquals(0.5, limits.getReducedLimits().getMaxJointVector().getJoint(JointType.WRIST3).getTotalAngle(), 1e-6);
            // 5.5 has no PROFIsafe and no safety device section.
            if (version == ChecksumVersion.VERSION_5_9) {
                // Only the 5.9 message carries the PROFIsafe source address 7 and the first safety
                // device's id.
                assertEquals(7, parsed.getComponent(ProfisafeConfiguration.class).getSourceAddress());
                assertEquals(DEVICE, parsed.getComponent(SafetyDeviceConfiguration.class).getSafetyDevices().get(0).getUuid());
            }
        }
    }

    @Test
    public void messageMarkedInvalidOrOfAnotherVersionThanTheInstallationsIsSkippedWholeAndChangesNothing() throws Exception {
        TestController.Setup first = new TestController.Setup();
        // A first valid message sets the controller setup that the skipped messages below must
        // leave in place.
        consume(first.bytes());
        SafetySetup before = controllerSetup();

        TestController.Setup invalid = new TestController.Setup();
        // Marked invalid while its power differs, so any parse of it would show.
        invalid.valid = false;
        invalid.normalPower = 123;
        // A skipped message is still read to its end, since the count equals its length.
        assertEquals(invalid.bytes().length, consume(invalid.bytes()));
        // The very same setup object remains.
        assertSame(before, controllerSetup());

        TestController.Setup older = new TestController.Setup();
        // 5.8 is another version than the installation's, so these bytes are skipped whole as
        // well.
        older.version = ChecksumVersion.VERSION_5_8;
        older.normalPower = 123;
        assertEquals(older.bytes().length, consume(older.bytes()));
        assertSame(before, controllerSetup());
    }

    @Test
    public void toolDirectionLimitsOfTheTwoModesThatDifferAreDisabledAndMarkTheSetupInvalid() throws Exception {
        TestController.Setup same = new TestController.Setup();
        // Both modes get the same four values.
        same.normalDirection = new float[] {0, 1, 0, 0.5f};
        same.reducedDirection = same.normalDirection;
        consume(same.bytes());
        SafetyBoundaries boundaries = controllerSetup().getComponent(SafetyBoundaries.class);
        // Equal limits become one limit for both modes, and the configuration stays valid.
        assertSame(SafetyLimitMode.BOTH, boundaries.getToolOrientationLimit().getSafetyMode());
        assertTrue(boundaries.isValidGuiConfiguration());

        TestController.Setup differing = new TestController.Setup();
        differing.normalDirection = same.normalDirection;
        // Only the last value differs, 0.5 against 0.6.
        differing.reducedDirection = new float[] {0, 1, 0, 0.6f};
        consume(differing.bytes());
        boundaries = controllerSetup().getComponent(SafetyBoundaries.class);
        // Differing limits disable the tool direction limit and mark the GUI configuration
        // invalid.
        assertSame(SafetyLimitMode.DISABLED, boundaries.getToolOrientationLimit().getSafetyMode());
        assertFalse(boundaries.isValidGuiConfiguration());
    }

    @Test
    public void checksumsCountOnlyPastConfirmSafetyAndAMatchingOneStartsTheCountAgain() throws Exception {
        try (TestController controller = TestController.connect()) {
            // The controller runs a confirmed 300 W setup before any checksum is sent.
            ControllerTest.runs(controller, 300);
            // right is the installation's checksum; right + 1 is a checksum that does not match.
            long right = Long.parseLong(lookup().generateChecksum(setup()));
            // During CONFIRM_SAFETY wrong checksums are not counted: five in a row raise no fault.
            controller.state(TestController.internalData(RobotMode.CONFIRM_SAFETY));
            for (int i = 0; i < 5; i++) {
                controller.state(TestController.crc(right + 1));
            }
            controller.state(TestController.internalData(RobotMode.IDLE));
            // Three wrong, one right, then three wrong: the right one resets the count, so no run
            // reaches four.
            for (long each : new long[] {right + 1, right + 1, right + 1, right, right + 1, right + 1, right + 1}) {
                controller.state(TestController.crc(each));
            }
            // Nothing has been sent to the controller up to here.
            controller.receivedNothing();
            controller.state(TestController.crc(right + 1));
            // The fourth wrong checksum in a row after the reset sends the mismatch fault.
            assertEquals("fault SAFETY_MISMATCH", controller.received(COMMAND));
        }
    }

    @Test
    public void menuBarGivesUpAfterTenRequestsWithoutAValidSetupWithAnErrorAndAFaultMessage() throws Exception {
        List<RobotMessage> messages = new CopyOnWriteArrayList<>();
        // A strong listener keeps the messages list registered; it is disposed in finally so it
        // ends with this test.
        Subscription listener = get(EventManager.class).addStrongListener(RobotMessageListener.class, messages::add);
        SafetyTextResource text = get(SafetyTextResource.class);
        // Every reply to a request carries this invalid setup.
        TestController.Setup invalid = new TestController.Setup();
        invalid.valid = false;
        try (TestController controller = TestController.connect()) {
            // The failure dialog must open and be answered while the requests run.
            assertTrue(TestProgram.dialogAnswered(text.safetySetupFailedTitle(), () -> {
                controller.state(TestController.robotMode(RobotMode.CONFIRM_SAFETY, false));
                // Each invalid reply draws another request, ten in all.
                for (int i = 0; i < 10; i++) {
                    assertEquals("request_safety_setup()", controller.received(SYNC_REQUEST));
                    controller.syncResponse(invalid.bytes());
                }
            }));
            // After the tenth invalid reply no further request is sent.
            controller.receivedNothing();
            // Exactly one robot message comes out, at fault level, holding the failure's
            // explanation.
            assertEquals(1, messages.size());
            assertSame(ReportLevel.FAULT, messages.get(0).getLevel());
            assertEquals(text.safetySetupFailedExplanation(), messages.get(0).message);
        } finally {
            listener.dispose();
        }
    }

    @Test
    public void errorReportedWhileASetupIsBeingAppliedIsShownOnlyOnceTheControllerConfirms() throws Exception {
        try (TestController controller = TestController.connect()) {
            // The controller runs 300 W, the user applies 250 W, and the new setup goes to the
            // controller.
            ControllerTest.runs(controller, 300);
            ControllerTest.applyNormalPower("250");
            controller.received(SAFETY_SETUP);
            String popup = "Safety message: Fault while applying";
            // While the apply waits for the controller, the fault popup does not show within 500
            // ms.
            assertFalse(TestProgram.dialogAnswered(popup, 500,
                    () -> controller.safetyModeMessage(SafetyMode.FAULT, 0, "Fault while applying")));
            // Once the controller reports the applied 250 W setup and the program confirms it, the
            // held popup shows.
            assertTrue(TestProgram.dialogAnswered(popup, () -> ControllerTest.runs(controller, 250)));
        }
    }
}
