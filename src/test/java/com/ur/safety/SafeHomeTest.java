/*
 * Tests the safe home from two sides. Through the window, syncing copies the installation's taught
 * Home position and deleting clears the safe home and its safety output; each change is counted
 * through HomeOrSafeHomeChangedListener events. Outside the window, the tests cover the
 * installation file round trip (including older files without the enabled flag), the controller
 * text, the little-endian binary stream for several checksum versions, and the HTML report page in
 * degrees or radians. shownTexts collects the label texts currently visible in all windows, which
 * lets assertions check what the screen displays.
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
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.io.AbstractSafetyIOConfiguration.IOPair;
import com.ur.safety.io.SafetyIOConfiguration;
import com.ur.safety.io.SafetyIOOutputFunction;
import com.ur.safety.safehome.SafeHomeConfiguration;
import com.ur.safety.safehome.SafeHomeConfigurationParser;
import com.ur.safety.safehome.SafeHomePanel;
import com.ur.util.event.EventManager;
import com.ur.util.event.Subscription;
import com.ur.view.polyscope.persistence.installation.safehome.SafeHomeSettings;

import gui.installation.HomeOrSafeHomeChangedListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Safe Home screen from the window (sync from the installation's Home position, delete),
 * and the safe home beside it: the installation file, the controller's text and stream, the report
 * page.
 */
public class SafeHomeTest {

    /**
     * Joint angles in radians as floats. SHOWN is the same position in degrees with two decimals:
     * -π/2 gives -90.00° and π/4 gives 45.00°.
     */
    private static final float[] POSITION = {0, (float) -Math.PI / 2, (float) Math.PI / 2, (float) -Math.PI / 2, (float) -Math.PI / 2, (float) Math.PI / 4};
    /**
     * One display text per joint, in the same order as POSITION.
     */
    private static final String[] SHOWN = {"0.00°", "-90.00°", "90.00°", "-90.00°", "-90.00°", "45.00°"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startOnANewInstallationLocked() throws Exception {
        newInstallationLocked();
    }

    private static SafeHomeConfiguration safeHome() throws Exception {
        return setup().getComponent(SafeHomeConfiguration.class);
    }

    /** Teaches the installation's Home position, as the host's Home screen does. */
    private static void teachHome(double... joints) throws Exception {
        get(InstallationComponentLookup.class).getComponent(SafeHomeSettings.class).setPosition(new JointPositionVector(joints));
    }

    /**
     * doClick fires the button's action as a user click would. Running it on the event thread
     * keeps the Swing access there and ends the call only after the action has run.
     */
    private static void press(AbstractButton button) throws Exception {
        onEdt(() -> {
            button.doClick();
            return null;
        });
    }

    @Test
    public void syncTakesTheHomePositionOnceTaughtAndDeleteClearsTheSafeHomeAndItsOutput() throws Exception {
        click(get(SafetyTextResource.class).safeHome());
        AbstractButton sync = find(SafeHomePanel.SYNC_SAFE_HOME);
        AbstractButton delete = find(SafeHomePanel.DELETE_SAFE_HOME);
        // The sync button is disabled while the screen is locked and becomes enabled once
        // unlocked.
        assertFalse(sync.isEnabled());
        unlock(TestProgram.PASSWORD);
        assertTrue(sync.isEnabled());
        assertFalse(delete.isEnabled());
        AtomicInteger changes = new AtomicInteger();
        // Counts change events. The subscription is disposed in finally so the listener does not
        // outlive this test even when an assertion fails.
        Subscription subscription = get(EventManager.class).addStrongListener(HomeOrSafeHomeChangedListener.class, changes::incrementAndGet);
        try {
            // With no Home taught, sync leaves the safe home off, fires no event and shows the
            // "home position not set" tooltip text.
            press(sync);
            assertFalse(safeHome().isEnabled());
            assertEquals(0, changes.get());
            assertTrue(shownTexts().contains(get(SafetyTextResource.class).homePositionNotSetTooltip()));

            // After Home is taught, sync enables the safe home with the same angles to within
            // 1e-6, fires exactly one event and shows each joint in degrees.
            teachHome(0, -Math.PI / 2, Math.PI / 2, -Math.PI / 2, -Math.PI / 2, Math.PI / 4);
            press(sync);
            assertTrue(safeHome().isEnabled());
            assertArrayEquals(POSITION, safeHome().getSafeHomePosition(), 1e-6f);
            assertEquals(1, changes.get());
            assertTrue(shownTexts().containsAll(List.of(SHOWN)));
            assertEquals(get(SafetyTextResource.class).syncSafeHomeButton(), sync.getText());
            assertTrue(delete.isEnabled());

            // Assigns output pair 4 and 5 to the safe home function so the delete can be seen to
            // unassign it.
            setup().getComponent(SafetyIOConfiguration.class).setOutput(new IOPair(4, 5), SafetyIOOutputFunction.SAFE_HOME);
            // Delete switches the safe home off, restores DEFAULT_POSITION exactly, frees the
            // outputs and fires the second event.
            press(delete);
            assertFalse(safeHome().isEnabled());
            assertArrayEquals(SafeHomeConfiguration.DEFAULT_POSITION, safeHome().getSafeHomePosition(), 0);
            assertTrue(setup().getComponent(SafetyIOConfiguration.class).getSafeHomeOutputs().isUnassigned());
            assertEquals(2, changes.get());
            assertFalse(shownTexts().contains("45.00°"));
            assertFalse(delete.isEnabled());
        } finally {
            subscription.dispose();
        }
    }

    @Test
    public void aHomeMovedAfterTheSyncIsHintedWhenTheScreenIsShownAgainAndALoadResetsTheScreen() throws Exception {
        teachHome(0, -Math.PI / 2, Math.PI / 2, -Math.PI / 2, -Math.PI / 2, Math.PI / 4);
        click(get(SafetyTextResource.class).safeHome());
        unlock(TestProgram.PASSWORD);
        AbstractButton sync = find(SafeHomePanel.SYNC_SAFE_HOME);
        press(sync);
        // Moving Home after the sync leaves the synced safe home as it was.
        teachHome(0, 0, 0, 0, 0, 0);
        // Leaving for another tab and coming back shows the screen again, which is when the
        // mismatch is checked; the sync button then gains a trailing "*" and the warning appears.
        click(get(SafetyTextResource.class).safetyTabRobotLimits());
        click(get(SafetyTextResource.class).safeHome());
        assertEquals(get(SafetyTextResource.class).syncSafeHomeButton() + "*", sync.getText());
        String warning = get(SafetyTextResource.class).syncSafeHomeWarning();
        assertTrue(String.join("|", shownTexts()), shownTexts().stream().anyMatch(each -> each.contains(warning)));
        // The displayed angles are still the synced ones, so 45.00° is still shown.
        assertTrue(shownTexts().contains("45.00°"));

        // A new installation clears the shown angles and disables delete.
        onEdt(() -> get(RobotInstallationSite.class).createNewInstallation());
        assertFalse(shownTexts().contains("45.00°"));
        assertFalse(((AbstractButton) find(SafeHomePanel.DELETE_SAFE_HOME)).isEnabled());
    }

    @Test
    public void savedAndLoadedWithTheInstallationAndInOlderFilesASetPositionCountsAsEnabled() throws Exception {
        // A copy is passed so the shared constant cannot be changed through the configuration.
        safeHome().setSafeHomePosition(POSITION.clone());
        safeHome().setSafeHomeEnabled(true);
        File file = folder.newFile("safehome.installation");
        get(RobotInstallationSite.class).save(file);
        get(RobotInstallationSite.class).createNewInstallation();
        get(RobotInstallationSite.class).load(file);
        assertTrue(safeHome().isEnabled());
        assertArrayEquals(POSITION, safeHome().getSafeHomePosition(), 1e-6f);

        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Turns the saved file into a 5.5 file without the enabled line. The "\n" in the pattern
        // removes the whole line, which assumes newline line endings. The CRC is renewed
        // afterwards because the edit changes the content.
        Files.write(file.toPath(), text.replace("version = 5.9", "version = 5.5").replace("safeHomeEnabled = 1\n", "")
                .getBytes(StandardCharsets.UTF_8));
        TestProgram.renewCrc(file);
        get(RobotInstallationSite.class).createNewInstallation();
        get(RobotInstallationSite.class).load(file);
        // The older file has no flag, yet a stored position alone counts as enabled.
        assertTrue(safeHome().isEnabled());
        assertArrayEquals(POSITION, safeHome().getSafeHomePosition(), 1e-6f);
    }

    @Test
    public void controllerTextHoldsTheEnabledFlagAndThePosition() throws Exception {
        safeHome().setSafeHomePosition(new float[] {0.5f, -1.5f, 1.5f, 0, 0.25f, 3});
        safeHome().setSafeHomeEnabled(true);
        String text = setup().writeAsString();
        // The position is written with Java float text, so 0 and 3 appear as 0.0 and 3.0, and the
        // flag is written as 1.
        assertTrue(text, text.contains("[SafeHome]\nsafeHomeEnabled = 1\nsafeHomePosition = [0.5, -1.5, 1.5, 0.0, 0.25, 3.0]\n"));
    }

    @Test
    public void controllerStreamHasTheEnabledByteFromVersion56AndSixLittleEndianFloatsFromVersion52() throws Exception {
        // Holds 49 bytes: one enabled byte, then POSITION written twice as six little-endian
        // floats, with the loop index taken modulo 6.
        ByteBuffer stream = ByteBuffer.allocate(1 + 6 * 4 + 6 * 4).order(ByteOrder.LITTLE_ENDIAN);
        stream.put((byte) 1);
        for (int i = 0; i < 2 * 6; i++) {
            stream.putFloat(POSITION[i % 6]);
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(stream.array()));
        SafeHomeConfigurationParser parser = get(SafeHomeConfigurationParser.class);
        // Version 5.9 reads the enabled byte and the first six floats, which is 25 bytes.
        parser.parse(in, ChecksumVersion.VERSION_5_9);
        assertTrue(parser.getResult().isEnabled());
        assertArrayEquals(POSITION, parser.getResult().getSafeHomePosition(), 0);

        // Version 5.5 reads no enabled byte, only the next six floats from the same stream, so the
        // result is disabled but has the same position.
        parser.parse(in, ChecksumVersion.VERSION_5_5);
        assertFalse(parser.getResult().isEnabled());
        assertArrayEquals(POSITION, parser.getResult().getSafeHomePosition(), 0);

        SafeHomeConfigurationParser old = get(SafeHomeConfigurationParser.class);
        // Version 3.2 is older than 5.2 and yields no safe home result.
        old.parse(in, ChecksumVersion.VERSION_3_2);
        assertNull(old.getResult());
    }

    @Test
    public void reportPageShowsTheJointsInDegreesOrRadiansOrThatNoSafeHomeIsSet() throws Exception {
        // With no safe home set, the page is only a heading saying so.
        assertEquals("<html><h2>" + get(SafetyTextResource.class).safeHomeNotSet() + "</h2></html>", safeHomePage(false));

        safeHome().setSafeHomePosition(POSITION.clone());
        safeHome().setSafeHomeEnabled(true);
        // Degrees to two decimals: Shoulder, the second joint at -π/2, shows -90.00, and Wrist 3,
        // the sixth joint at π/4, shows 45.00. In radians the Elbow at π/2 shows 1.5708, to four
        // decimals.
        String degrees = safeHomePage(false);
        assertTrue(degrees, degrees.contains("<td>Shoulder</td><td align=right>-90.00</td><td>°</td>"));
        assertTrue(degrees, degrees.contains("<td>Wrist 3</td><td align=right>45.00</td><td>°</td>"));
        String radians = safeHomePage(true);
        assertTrue(radians, radians.contains("<td>Elbow</td><td align=right>1.5708</td><td>rad</td>"));
    }

    /**
     * The si flag is passed to each contribution; true gives radians on the page. The page is
     * picked by the safe home screen title, and the method throws if no contribution has that
     * title.
     */
    private static String safeHomePage(boolean si) throws Exception {
        for (SafetySetupToHtmlContribution each : get(Key.get(new TypeLiteral<Set<SafetySetupToHtmlContribution>>() {}))) {
            HTMLPage page = each.createContributedPage(setup(), si);
            if (page.getPageTitle().equals(get(SafetyTextResource.class).safeHome())) {
                return page.getContent();
            }
        }
        throw new AssertionError("No safe home page");
    }

    /** The texts of the labels showing in any window, tool tips included. */
    private static List<String> shownTexts() throws Exception {
        // Window.getWindows also lists hidden windows, so the isShowing check in collectTexts is
        // what limits the result to visible labels. The Swing tree is read on the event thread.
        return onEdt(() -> {
            List<String> texts = new ArrayList<>();
            for (Window each : Window.getWindows()) {
                collectTexts(each, texts);
            }
            return texts;
        });
    }

    /**
     * Depth-first. A JLabel is also a Container, so its children are searched as well. Unlike
     * showsLabel, null label texts are added to the list.
     */
    private static void collectTexts(Container container, List<String> texts) {
        for (Component each : container.getComponents()) {
            if (each instanceof JLabel && each.isShowing()) {
                texts.add(((JLabel) each).getText());
            }
            if (each instanceof Container) {
                collectTexts((Container) each, texts);
            }
        }
    }
}
