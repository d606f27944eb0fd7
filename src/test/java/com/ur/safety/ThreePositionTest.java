/*
 * Drives the program through TestProgram's shared window and injector, with no controller
 * connected. Each test starts from a new installation with safety locked and no operational mode
 * monitored. It then changes components of the current setup, fires robot mode and safety change
 * events and mode values on the Swing thread, and checks the screens, the mode service and
 * indicator, the saved file, the controller's text and stream, and the report page. The program is
 * started once and shared, so every test relies on the @Before to reset what earlier tests
 * changed.
 */
package com.ur.safety;

import static com.ur.safety.TestProgram.click;
import static com.ur.safety.TestProgram.find;
import static com.ur.safety.TestProgram.get;
import static com.ur.safety.TestProgram.newInstallationLocked;
import static com.ur.safety.TestProgram.onEdt;
import static com.ur.safety.TestProgram.setup;
import static com.ur.safety.TestProgram.unlock;
import static com.ur.safety.TestProgram.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.ur.lang.react.Broadcaster;
import com.ur.polyscope.controllerinterface.RobotModeListener;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.polyscope.safety.operationalmode.SafetyOperationalMode;
import com.ur.polyscope.viewfacade.safety.SafetyOperationalModeIndicator;
import com.ur.polyscope.viewfacade.safety.SafetyOperationalModeService;
import com.ur.resources.ViewImageResource;
import com.ur.safety.io.AbstractSafetyIOConfiguration.IOPair;
import com.ur.safety.io.SafetyIOConfiguration;
import com.ur.safety.io.SafetyIOInputFunction;
import com.ur.safety.misc.MiscSetupPanel;
import com.ur.safety.misc.core.SafetyMiscConfiguration;
import com.ur.safety.threepositionenabling.application.ThreePositionEnablingConfiguration;
import com.ur.safety.threepositionenabling.application.ThreePositionEnablingConfigurationParser;
import com.ur.util.event.EventManager;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.constants.dev.TPType;

import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The three-position enabling screen and its teach-pendant sync from the window; the
 * operational-mode indicator in the menu bar and the operational-mode service, driven by the
 * controller's mode stream and the safety events; and the three-position settings beside them: the
 * installation file, the controller's text and stream, the report page.
 */
public class ThreePositionTest {

    /**
     * Component name of the manual high-speed toggle; find looks it up among the window's showing
     * components only, so the three-position screen must be open first.
     */
    private static final String HIGH_SPEED_SWITCH = "highspeedSwitch.ThreePositionEnablingPanel";

    /**
     * Gives each test its own folder, deleted afterwards; only the save-and-load test writes into
     * it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void newInstallationLockedAndNoOperationalMode() throws Exception {
        // Opens the window on first use, then makes a new installation and locks safety.
        newInstallationLocked();
        onEdt(() -> {
            // The controller goes away and the setup is sent again: no mode is monitored.
            get(EventManager.class).fireEvent(RobotModeListener.class, each -> each.modeChanged(RobotMode.RUNNING, RobotMode.DISCONNECTED));
            return null;
        });
        // Read after the new installation, so the event carries this test's setup and not an
        // earlier test's.
        SafetySetup current = setup();
        fire(each -> each.safetyRequestedToBeApplied(current));
    }

    /**
     * Reads from the setup current at call time; a load replaces the setup object, so callers call
     * this again after one instead of keeping the result.
     */
    private static ThreePositionEnablingConfiguration threePosition() throws Exception {
        return setup().getComponent(ThreePositionEnablingConfiguration.class);
    }

    @Test
    public void manualHighSpeedSwitchWritesTheSetupWhileUnlockedAndALoadResetsIt() throws Exception {
        click(get(SafetyTextResource.class).threePosition());
        // By default the toggle is on (manual high speed allowed) and disabled while safety is
        // locked.
        AbstractButton toggle = find(HIGH_SPEED_SWITCH);
        assertTrue(toggle.isSelected());
        assertFalse(toggle.isEnabled());
        unlock(TestProgram.PASSWORD);
        assertTrue(toggle.isEnabled());

        // The toggle is clicked by its label text; with safety unlocked the click writes false
        // into the setup.
        click(get(SafetyTextResource.class).threePositionManualHighSpeedToggle());
        assertFalse(threePosition().isAllowManualHighSpeed());

        // The same toggle instance is checked, so the new installation must reset the shown state
        // as well as the setup.
        onEdt(() -> get(RobotInstallationSite.class).createNewInstallation());
        assertTrue(toggle.isSelected());
    }

    @Test
    public void theTeachPendantsThreePositionDeviceIsUsedExactlyWhileThatTeachPendantIsChosenAlsoAfterALoad() throws Exception {
        click(get(SafetyTextResource.class).safetyTabHardware());
        unlock(TestProgram.PASSWORD);
        JComboBox<?> pendant = find(MiscSetupPanel.TP_COMBOBOX);
        // Runs twice, so the second round checks that choosing again still works after the new
        // installation reset the flag.
        for (int load = 0; load < 2; load++) {
            choose(pendant, TPType.THREE_POSITION_ENABLING);
            assertTrue(threePosition().isUseTp3pe());
            choose(pendant, TPType.NONE);
            assertFalse(threePosition().isUseTp3pe());
            choose(pendant, TPType.THREE_POSITION_ENABLING);
            // The combo box still shows the three-position pendant here, but the new
            // installation's setup has the flag off.
            onEdt(() -> get(RobotInstallationSite.class).createNewInstallation());
            assertFalse(threePosition().isUseTp3pe());
        }
    }

    private static void choose(JComboBox<?> combo, Object item) throws Exception {
        onEdt(() -> {
            // onEdt also waits for events queued by this call, so the listeners' effect on the
            // setup is visible on return.
            combo.setSelectedItem(item);
            return null;
        });
    }

    @Test
    public void menuBarIndicatorShowsTheControllersModeWhileAConfirmedSetupHasAThreePositionInput() throws Exception {
        JComponent indicator = get(SafetyOperationalModeIndicator.class).createIndicator();
        assertTrue(indicator.isShowing());
        // The qualified broadcaster carries the controller's operational mode stream; values
        // pushed into it act as if the controller sent them.
        @SuppressWarnings("unchecked")
        Broadcaster<SafetyOperationalMode> controller = get(Key.get(Broadcaster.class, SafetyOperationalMode.Qualifier.class));
        SafetyOperationalModeService service = get(SafetyOperationalModeService.class);
        // Gives the current setup a three-position enabling input on pins 2 and 3; confirmed is
        // that same setup.
        setup().getComponent(SafetyIOConfiguration.class).setInput(new IOPair(2, 3), SafetyIOInputFunction.THREE_POSITION_ENABLING_INPUT);
        SafetySetup confirmed = setup();

        onEdt(() -> {
            controller.next(SafetyOperationalMode.NONE);
            return null;
        });
        // Before any confirmation, the NONE value leaves the indicator with no icon.
        assertNull(shownIcon(indicator));

        // Once the setup with the three-position input is confirmed, the service reports MANUAL
        // even though the stream's last value was NONE.
        fire(each -> each.safetyOnControllerConfirmed(confirmed));
        assertEquals(SafetyOperationalMode.MANUAL, service.getSafetyOperationalMode());
        assertSame(ViewImageResource.operationalModeProgramming(), shownIcon(indicator));
        onEdt(() -> {
            controller.next(SafetyOperationalMode.AUTOMATIC);
            return null;
        });
        assertEquals(SafetyOperationalMode.AUTOMATIC, service.getSafetyOperationalMode());
        assertSame(ViewImageResource.operationalModeRunning(), shownIcon(indicator));

        // After the controller is lost, a MANUAL value from the stream is not taken: the service
        // stays at NONE.
        onEdt(() -> {
            get(EventManager.class).fireEvent(RobotModeListener.class, each -> each.modeChanged(RobotMode.RUNNING, RobotMode.NO_CONTROLLER));
            controller.next(SafetyOperationalMode.MANUAL);
            return null;
        });
        assertEquals(SafetyOperationalMode.NONE, service.getSafetyOperationalMode());
        assertNull(shownIcon(indicator));

        // A new request to apply the setup after its confirmation leaves the mode unmonitored
        // again, so the AUTOMATIC pushed next is ignored.
        fire(each -> each.safetyOnControllerConfirmed(confirmed));
        fire(each -> each.safetyRequestedToBeApplied(confirmed));
        onEdt(() -> {
            controller.next(SafetyOperationalMode.AUTOMATIC);
            return null;
        });
        assertEquals(SafetyOperationalMode.NONE, service.getSafetyOperationalMode());
        assertNull(shownIcon(indicator));
    }

    private static void fire(com.ur.util.event.NotificationStrategy<SafetyChangeListener> event) throws Exception {
        // Fires on the Swing thread; onEdt's second invokeAndWait lets any work the listeners
        // queued run before the asserts.
        onEdt(() -> {
            get(EventManager.class).fireEvent(SafetyChangeListener.class, event);
            return null;
        });
    }

    /** The icon the indicator shows, or null when it shows none. */
    private static Icon shownIcon(Container indicator) throws Exception {
        // Treats each direct child of the indicator as a card container and returns the icon of
        // the first showing label found, so a hidden card's label never counts.
        return onEdt(() -> {
            for (Component card : indicator.getComponents()) {
                for (Component each : ((Container) card).getComponents()) {
                    if (each instanceof JLabel && each.isShowing()) {
                        return ((JLabel) each).getIcon();
                    }
                }
            }
            return null;
        });
    }

    @Test
    public void theModeIsChosenOnScreenForAThreePositionDeviceOrByAnInputAndIsSetByAControllerScript() throws Exception {
        SafetyOperationalModeService service = get(SafetyOperationalModeService.class);
        // On a fresh installation the mode is driven neither from the screen nor by an input.
        assertFalse(service.isThreePositionDeviceEnabled());
        assertFalse(service.isUIDriven());
        // The three-position teach pendant turns on the device and makes the mode chosen on
        // screen.
        setup().getComponent(SafetyMiscConfiguration.class).setTeachPendant(TPType.THREE_POSITION_ENABLING);
        assertTrue(service.isThreePositionDeviceEnabled());
        assertTrue(service.isUIDriven());
        assertFalse(service.isIODriven());

        // An operational mode input on pins 6 and 7 makes the mode input-driven, and it is then no
        // longer screen-driven.
        setup().getComponent(SafetyIOConfiguration.class).setInput(new IOPair(6, 7), SafetyIOInputFunction.OPERATIONAL_MODE_INPUT);
        assertTrue(service.isIODriven());
        assertFalse(service.isUIDriven());
        SafetySetup confirmed = setup();
        fire(each -> each.safetyOnControllerConfirmed(confirmed));
        // With the input-driven setup confirmed, the service reports AUTOMATIC.
        assertEquals(SafetyOperationalMode.AUTOMATIC, service.getSafetyOperationalMode());

        String scriptPort = System.getProperty(TestController.SCRIPT_PORT);
        // Port 0 lets the system pick a free port; backlog 2 lets both scripts' connections queue
        // before they are accepted.
        try (ServerSocket controller = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            // Points the program's script connection at this socket only while the two mode
            // changes are made.
            System.setProperty(TestController.SCRIPT_PORT, Integer.toString(controller.getLocalPort()));
            try {
                service.setSafetyOperationalMode(SafetyOperationalMode.MANUAL);
                service.setSafetyOperationalMode(SafetyOperationalMode.AUTOMATIC);
            } finally {
                // Restored in finally so that later tests' TestController, which listens on the
                // original port, still receives scripts.
                System.setProperty(TestController.SCRIPT_PORT, scriptPort);
            }
            // Each script arrives on its own connection, in the order the two calls were made:
            // manual first, then automatic.
            assertEquals("set operational mode programming", receivedLine(controller));
            assertEquals("set operational mode running", receivedLine(controller));
        }
        assertEquals(SafetyOperationalMode.AUTOMATIC, service.getSafetyOperationalMode());
    }

    private static String receivedLine(ServerSocket controller) throws Exception {
        // The accept waits at most 5 s, so a script that never comes fails the test instead of
        // hanging it.
        controller.setSoTimeout(5000);
        try (Socket script = controller.accept();
                BufferedReader in = new BufferedReader(new InputStreamReader(script.getInputStream(), StandardCharsets.UTF_8))) {
            // Only the first line is compared; the line end is dropped by readLine.
            return in.readLine();
        }
    }

    @Test
    public void savedAndLoadedWithTheInstallationWhereTheOlderKeyWinsAndNoHighSpeedKeyMeansAllowed() throws Exception {
        setup().getComponent(SafetyMiscConfiguration.class).setTeachPendant(TPType.THREE_POSITION_ENABLING);
        threePosition().setAllowManualHighSpeed(false);
        File file = folder.newFile("threeposition.installation");
        get(RobotInstallationSite.class).save(file);
        get(RobotInstallationSite.class).createNewInstallation();
        get(RobotInstallationSite.class).load(file);
        assertTrue(threePosition().isUseTp3pe());
        assertFalse(threePosition().isAllowManualHighSpeed());

        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Drops the high-speed key and puts safety001 = 0 after useTP3PE = 1; the asserts below
        // expect useTp3pe false and high speed allowed after the load.
        Files.write(file.toPath(), text.replace("useTP3PE = 1\nallowManualHighSpeed = 0\n", "useTP3PE = 1\nsafety001 = 0\n")
                .getBytes(StandardCharsets.UTF_8));
        // The crc must match the edited content, so it is recomputed before the load.
        TestProgram.renewCrc(file);
        get(RobotInstallationSite.class).createNewInstallation();
        SafetySetup beforeLoad = setup();
        get(RobotInstallationSite.class).load(file);
        // A load replaces the setup object; the previous setup is not modified in place.
        assertNotSame(beforeLoad, setup());
        assertFalse(threePosition().isUseTp3pe());
        assertTrue(threePosition().isAllowManualHighSpeed());
    }

    @Test
    public void controllerTextHoldsBothFlags() throws Exception {
        threePosition().setUseTp3pe(true);
        threePosition().setAllowManualHighSpeed(false);
        String text = setup().writeAsString();
        // The controller's text has the section header followed by both flags, written as 1 and 0.
        assertTrue(text, text.contains("[ThreePositionEnabling]\nuseTP3PE = 1\nallowManualHighSpeed = 0\n"));
    }

    @Test
    public void controllerStreamHasTheTeachPendantFlagThenTheHighSpeedFlagFromVersion53() throws Exception {
        // Two bytes: teach-pendant flag 1, then high-speed flag 0, as read at version 5.9.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(new byte[] {1, 0}));
        ThreePositionEnablingConfigurationParser parser = get(ThreePositionEnablingConfigurationParser.class);
        parser.parse(in, ChecksumVersion.VERSION_5_9);
        assertTrue(parser.getResult().isUseTp3pe());
        assertFalse(parser.getResult().isAllowManualHighSpeed());

        ThreePositionEnablingConfigurationParser old = get(ThreePositionEnablingConfigurationParser.class);
        // At version 5.2 the parser gives no result.
        old.parse(in, ChecksumVersion.VERSION_5_2);
        assertNull(old.getResult());
    }

    @Test
    public void reportPageTellsWhetherManualHighSpeedIsAllowed() throws Exception {
        // On the default setup manual high speed is allowed, so the row reads Yes.
        assertTrue(threePositionPage(), threePositionPage().contains("<td>Allow manual high speed</td><td>Yes</td>"));
        threePosition().setAllowManualHighSpeed(false);
        assertTrue(threePositionPage(), threePositionPage().contains("<td>Allow manual high speed</td><td>No</td>"));
    }

    private static String threePositionPage() throws Exception {
        // Searches the set of registered page contributions for the page whose title is the
        // three-position screen's name; it fails with an AssertionError if none matches.
        for (SafetySetupToHtmlContribution each : get(Key.get(new TypeLiteral<Set<SafetySetupToHtmlContribution>>() {}))) {
            HTMLPage page = each.createContributedPage(setup(), false);
            if (page.getPageTitle().equals(get(SafetyTextResource.class).threePosition())) {
                return page.getContent();
            }
        }
        throw new AssertionError("No three-position page");
    }
}
