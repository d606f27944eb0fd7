/*
 * Drives the safety checksum through the test program built by TestProgram's helpers. Each test
 * starts from a new locked installation with no controller, then changes the setup or its checksum
 * version on the event dispatch thread. It compares the lookup service's numeric checksum with
 * ChecksumGenerator's displayed form, and checks the header button, the report panes and the
 * letter colours against them. The controller is played by firing robot mode events and, when a
 * setup is given, by handing that setup to the caretaker as the one the controller runs. Presets
 * show repeated letters: four for versions before 5.6 and eight from 5.6 on.
 */
package com.ur.safety;

import static com.ur.safety.TestProgram.dialogsDuring;
import static com.ur.safety.TestProgram.find;
import static com.ur.safety.TestProgram.get;
import static com.ur.safety.TestProgram.newInstallationLocked;
import static com.ur.safety.TestProgram.onEdt;
import static com.ur.safety.TestProgram.setup;
import static com.ur.safety.TestProgram.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.polyscope.controllerinterface.RobotModeListener;
import com.ur.polyscope.safety.SafetySettingsCaretaker;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.ChecksumService;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.polyscope.safety.checksum.SafetyChecksum;
import com.ur.polyscope.safety.checksum.VersionComponent;
import com.ur.safety.checksum.ChecksumGenerator;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;
import com.ur.safety.generallimits.domain.GeneralLimitsMode;
import com.ur.safety.generallimits.service.GeneralLimitsService;
import com.ur.swing.dialog.MultiPaneMessagePanelFactory;
import com.ur.util.event.EventManager;
import com.ur.view.constants.dev.RobotMode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each version's checksum of the setup and its displayed form, the header's active
 * checksum button and the active safety limits it opens, the setup's report pages; then the
 * checksum rules they rest on (byte order, version choice, presets, letters and colours).
 */
public class ChecksumTest {

    /**
     * Name that find is given to fetch the header's checksum button.
     */
    private static final String CHECKSUM_BUTTON = "activeSafetyLimits.SafetyActionFactory";

    /** The versions that have a generator, oldest first. */
    private static final ChecksumVersion[] GENERATED = {ChecksumVersion.VERSION_1_0, ChecksumVersion.VERSION_3_1,
            ChecksumVersion.VERSION_3_2, ChecksumVersion.VERSION_5_0, ChecksumVersion.VERSION_5_5,
            ChecksumVersion.VERSION_5_6, ChecksumVersion.VERSION_5_7, ChecksumVersion.VERSION_5_8,
            ChecksumVersion.VERSION_5_9};

    /**
     * Each test starts from a fresh locked installation with no controller behind it; the button
     * test checks at its start that the header then shows no checksum.
     */
    @Before
    public void newInstallationAndNoController() throws Exception {
        newInstallationLocked();
        controller(null, RobotMode.NO_CONTROLLER);
    }

    /**
     * Puts the program back in the no-controller state after each test, whatever mode the test
     * left the robot in.
     */
    @After
    public void controllerGoesAway() throws Exception {
        controller(null, RobotMode.NO_CONTROLLER);
    }

    /**
     * The controller link's part: the controller reports the setup it runs (when there is one; the
     * apply workflow confirms it), and the robot reaches the mode.
     */
    private static void controller(SafetySetup running, RobotMode mode) throws Exception {
        // The caretaker takes the setup before the mode event fires, so listeners of the mode
        // change already see the controller's setup.
        onEdt(() -> {
            // Null leaves the caretaker's controller setup as it was, for a plain mode change such
            // as a disconnect.
            if (running != null) {
                get(SafetySettingsLookupService.class).getCaretaker().setSafetySetupFromController(running);
            }
            get(EventManager.class).fireEvent(RobotModeListener.class, each -> each.modeChanged(RobotMode.CONFIRM_SAFETY, mode));
            // onEdt takes a job that returns a value, so the steps with no result return null.
            return null;
        });
    }

    /**
     * Sets the checksum version stored in the installation setup's VersionComponent; checksum()
     * and shown() then work at that version.
     */
    private static void atVersion(ChecksumVersion version) throws Exception {
        onEdt(() -> {
            setup().getComponent(VersionComponent.class).setChecksumVersion(version);
            return null;
        });
    }

    /**
     * Changes the normal-mode maximum power of the given setup; every test here uses this float as
     * its single changed limit.
     */
    private static void normalPower(SafetySetup setup, double watts) throws Exception {
        onEdt(() -> {
            setup.getComponent(SafetyLimitsComponent.class).getNormalLimits().setMaxPower(watts);
            return null;
        });
    }

    /**
     * The lookup service returns the checksum as a decimal string; parsing to long keeps the whole
     * unsigned 32-bit range, which an int would wrap above 0x7fffffff.
     */
    private static long checksum() throws Exception {
        return Long.parseLong(get(SafetySettingsLookupService.class).generateChecksum(setup()));
    }

    /**
     * The displayed form built by ChecksumGenerator for the setup's version: letters for a preset,
     * hex digits otherwise.
     */
    private static SafetyChecksum shown() throws Exception {
        return get(ChecksumGenerator.class).generateCheckSum(setup());
    }

    @Test
    public void everyVersionsChecksumShowsPresetLettersThenTheDigitsOfAChangedLimit() throws Exception {
        SafetySettingsLookupService lookup = get(SafetySettingsLookupService.class);
        // preset keeps each version's checksum of the untouched setup, for comparison in the
        // second loop.
        long[] preset = new long[GENERATED.length];
        for (int i = 0; i < GENERATED.length; i++) {
            atVersion(GENERATED[i]);
            // The generator map's key and the generator's own version agree for every version in
            // GENERATED.
            assertEquals(GENERATED[i], lookup.getGenerators().get(GENERATED[i]).checksumVersion());
            preset[i] = checksum();
            // The value fits an unsigned CRC-32, from 0 to 0xffffffff.
            assertTrue(preset[i] >= 0 && preset[i] <= 0xffffffffL);
            // Versions before 5.6 show four characters, later ones eight.
            boolean legacy = GENERATED[i].before(ChecksumVersion.VERSION_5_6);
            // The new installation's setup is a preset, so the display shows the letter C rather
            // than digits.
            assertEquals(GENERATED[i].toString(), legacy ? "CCCC" : "CCCCCCCC", shown().getString());
        }

        // After one limit changes, the display switches from letters to hex digits.
        normalPower(setup(), 250);
        for (int i = 0; i < GENERATED.length; i++) {
            atVersion(GENERATED[i]);
            long value = checksum();
            // Each version's checksum reacts to the changed power.
            assertNotEquals(GENERATED[i].toString(), preset[i], value);
            boolean legacy = GENERATED[i].before(ChecksumVersion.VERSION_5_6);
            // Legacy versions show the top 16 bits as four uppercase hex digits, newer ones all 32
            // bits: 0x1234ABCD shows as "1234" or as "1234ABCD".
            assertEquals(legacy ? String.format("%04X", value >>> 16) : String.format("%08X", value), shown().getString());
        }
    }

    @Test
    public void headerButtonShowsTheActiveChecksumAndAClickOpensTheActiveSafetyLimits() throws Exception {
        JButton button = find(CHECKSUM_BUTTON);
        SafetyTextResource text = get(SafetyTextResource.class);
        ChecksumService service = get(ChecksumService.class);
        // No controller: nothing shown.
        assertNull(button.getIcon());
        // With no icon the button is 16 pixels wide.
        assertEquals(16, button.getPreferredSize().width);

        // The controller runs the new installation's setup (as its link parses it: a new setup).
        controller(get(SafetySetup.class), RobotMode.IDLE);
        // The setup the controller runs is still a preset, so the active checksum shows eight
        // letters.
        assertEquals("CCCCCCCC", service.getActiveSafetyChecksum().getString());
        // The icon is 52 pixels wide, and the button grows by exactly that, from 16 to 68.
        assertEquals(2 * 26, button.getIcon().getIconWidth());
        assertEquals(2 * 26 + 16, button.getPreferredSize().width);
        // The dialog titles gathered while the click runs on the event dispatch thread must
        // include the active safety limits title.
        assertTrue(dialogsDuring(() -> onEdt(() -> {
            button.doClick();
            return null;
        })).contains(text.activeSafetyLimitsTitle()));

        // A changed setup is applied: no checksum until the controller confirms it, then the new
        // one, with a tooltip saying so.
        normalPower(setup(), 250);
        // Applying without confirmation hands the changed setup to the controller; until the
        // controller reports back, the active checksum stays cleared.
        onEdt(() -> get(SafetySettingsLookupService.class).getCaretaker()
                .applyChangesToController(SafetySettingsCaretaker.AskUserToApply.NO_CONFIRMATION, false));
        assertSame(SafetyChecksum.NULL, service.getActiveSafetyChecksum());
        assertNull(button.getIcon());
        // The bound setup gets the same 250 W limit, so the setup the controller reports has the
        // checksum that checksum() computes.
        SafetySetup changed = get(SafetySetup.class);
        normalPower(changed, 250);
        controller(changed, RobotMode.IDLE);
        // A non-preset active checksum shows all eight hex digits.
        assertEquals(String.format("%08X", checksum()), service.getActiveSafetyChecksum().getString());
        // showing searches every window, because the tooltip may sit in a popup window of its own.
        assertTrue(showing(text.activeSafetyChecksumChanged()));
        onEdt(() -> {
            // Any press closes the tooltip.
            window().getContentPane().dispatchEvent(new MouseEvent(window().getContentPane(), MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
            return null;
        });

        // The controller goes away.
        controller(changed, RobotMode.DISCONNECTED);
        // A disconnect clears the active checksum even though the caretaker was just handed the
        // controller's setup again.
        assertSame(SafetyChecksum.NULL, service.getActiveSafetyChecksum());
        assertNull(button.getIcon());
    }

    /** Whether a label with that text shows in any window, popups included. */
    private static boolean showing(String text) throws Exception {
        // Runs on the event dispatch thread because it walks live Swing components.
        return onEdt(() -> {
            for (Window each : Window.getWindows()) {
                // Hidden windows are skipped, so only text that is on screen counts.
                if (each.isShowing() && holds(each, text)) {
                    return true;
                }
            }
            return false;
        });
    }

    private static boolean holds(Container container, String text) {
        for (Component each : container.getComponents()) {
            // && binds tighter than ||: a component matches as a showing JLabel with equal text,
            // or else any container is searched depth-first, JLabels included.
            if (each instanceof JLabel && each.isShowing() && text.equals(((JLabel) each).getText())
                    || each instanceof Container && holds((Container) each, text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void reportHasOnePagePerSectionInBindingOrderWithValuesInDisplayUnits() throws Exception {
        SafetyTextResource text = get(SafetyTextResource.class);
        SafetySetupPanesRenderer renderer = get(SafetySetupPanesRenderer.class);
        List<String> titles = new ArrayList<>();
        List<String> contents = new ArrayList<>();
        // For each pane this gathers the title, the panel name and the HTML of the label that is
        // the panel's first component, in pane order.
        for (MultiPaneMessagePanelFactory.Pane each : renderer.generateMultiPaneMessage(setup())) {
            titles.add(each.getTitle());
            assertEquals(each.getTitle(), each.getPanel().getName());
            contents.add(((JLabel) each.getPanel().getComponent(0)).getText());
        }
        // Eleven pages in this fixed order.
        assertEquals(List.of(text.safetyTabRobotLimits(), text.safetyTabJointLimits(), text.safetyTabPlanes(),
                text.toolPosition(), text.safetyTabToolDirection(), text.safetyTabIO(), text.safetyTabHardware(),
                text.safeHome(), text.threePosition(), text.profisafe(), text.safetyEquipment()), titles);
        List<String> pages = new ArrayList<>();
        get(SafetySetupToHtmlRenderer.class).generateContent(setup()).forEach(page -> pages.add(page.getContent()));
        // The HTML renderer's pages line up with the panes by index, so page i must sit inside the
        // label of pane i.
        for (int i = 0; i < pages.size(); i++) {
            assertTrue(contents.get(i), contents.get(i).contains(pages.get(i)));
        }
        // By default the robot limits page shows display units: 1500 mm/s and 400 ms, which are
        // 1.5 m/s and 0.4 s unconverted.
        assertTrue(pages.get(0), pages.get(0).contains(">1500</td><td>mm/s<") && pages.get(0).contains(">400</td><td>ms<"));

        // The unit setting stays on the renderer, so the panes built next carry unconverted
        // values.
        renderer.setDisplayUnits(SafetySetupToHtmlRenderer.DisplayUnits.UNCONVERTED);
        String robotLimits = ((JLabel) renderer.generateMultiPaneMessage(setup()).iterator().next().getPanel().getComponent(0)).getText();
        // The same limits in stored units, each matched between tag brackets so that only a whole
        // cell counts.
        assertTrue(robotLimits, robotLimits.contains(">1.5<") && robotLimits.contains(">m/s<")
                && robotLimits.contains(">0.4<") && robotLimits.contains(">s<"));
    }

    @Test
    public void aLimitsBytesSitAtTheirVersionsPlaceLeastSignificantByteFirst() throws Exception {
        // version, bytes of a setup without safety devices, offset of the normal-mode power
        Object[][] layouts = {{ChecksumVersion.VERSION_1_0, 706, 154}, {ChecksumVersion.VERSION_5_0, 802, 232},
                {ChecksumVersion.VERSION_5_9, 851, 278}};
        // For each version the power is set first to 300 and then to 250, so that float is the
        // only change between the two checksums.
        for (Object[] layout : layouts) {
            atVersion((ChecksumVersion) layout[0]);
            normalPower(setup(), 300);
            long before = checksum();
            normalPower(setup(), 250);
            long after = checksum();
            // difference is the XOR of the two byte streams: zero everywhere except the four bytes
            // of the power.
            byte[] difference = new byte[(Integer) layout[1]];
            // floatToIntBits gives 0x43960000 for 300f and 0x437A0000 for 250f, so their XOR is
            // 0x00EC0000. Written little endian at the offset, only the third of the four bytes is
            // set, to 0xEC; for version 1.0 that is byte 156. An absolute putInt leaves the buffer
            // position alone.
            ByteBuffer.wrap(difference).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt((Integer) layout[2], Float.floatToIntBits(300f) ^ Float.floatToIntBits(250f));
            // A CRC-32 is affine: crc(a ^ d) = crc(a) ^ crc(d) ^ crc(zeros), for inputs of one length.
            assertEquals(layout[0].toString(), before ^ crc(difference) ^ crc(new byte[difference.length]), after);
        }
    }

    /**
     * The unsigned CRC-32 of the whole array, as a long from 0 to 0xffffffff.
     */
    private static long crc(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return crc.getValue();
    }

    @Test
    public void eachPresetShowsItsLettersAtEveryVersionFromThatVersionsTable() throws Exception {
        // The array order gives each preset its letter: most restricted A, restricted B, default
        // C, least restricted D.
        GeneralLimitsMode[] presets = {GeneralLimitsMode.MOST_RESTRICTED_MODE, GeneralLimitsMode.RESTRICTED_MODE,
                GeneralLimitsMode.DEFAULT_MODE, GeneralLimitsMode.LEAST_RESTRICTED_MODE};
        for (int p = 0; p < presets.length; p++) {
            GeneralLimitsMode preset = presets[p];
            onEdt(() -> {
                get(GeneralLimitsService.class).applyPreset(preset, setup());
                return null;
            });
            // 'A' + p is the p-th letter, A for index 0.
            String letter = String.valueOf((char) ('A' + p));
            for (ChecksumVersion version : GENERATED) {
                atVersion(version);
                // The preset's letter is repeated four times for versions before 5.6 and eight
                // times from 5.6 on.
                assertEquals(preset + " " + version, letter.repeat(version.before(ChecksumVersion.VERSION_5_6) ? 4 : 8),
                        shown().getString());
            }
        }
        // An older setup is not counted by the latest version's generator.
        atVersion(ChecksumVersion.VERSION_5_0);
        // At version 5.0 the lookup computes with the 5.0 rules, so the 5.9 generator's result for
        // the same setup differs from it.
        assertNotEquals(get(SafetySettingsLookupService.class).getGenerators().get(ChecksumVersion.VERSION_5_9).generateChecksum(setup()),
                String.valueOf(checksum()));
    }

    @Test
    public void presetsAndNewerChecksumsUseTheChecksumColourOlderDigitsColourEachLetter() throws Exception {
        Color foreground = UIManager.getColor("checksum.foreground");
        // The font tag names the colour as six lowercase hex digits; the mask drops the alpha byte
        // that getRGB includes.
        String font = "<font color=\"" + String.format("%06x", foreground.getRGB() & 0xffffff) + "\">";
        // Each preset letter gets its own font tag in the checksum colour, with no background
        // style.
        assertEquals((font + "C</font>").repeat(8), shown().toHTML());
        atVersion(ChecksumVersion.VERSION_5_0);
        assertEquals((font + "C</font>").repeat(4), shown().toHTML());

        normalPower(setup(), 250);
        long value = checksum();
        SafetyChecksum legacy = shown();
        // Legacy letter colours follow the low 16 bits, while the text shows the high 16. A hex
        // digit below 10 gets black and a to f get white, so a low half of 0x3a0f gives black,
        // white, black, white.
        String codes = String.format("%04x", value & 0xffff);
        for (int i = 0; i < 4; i++) {
            assertEquals(Character.digit(codes.charAt(i), 16) < 10 ? Color.BLACK : Color.WHITE, legacy.getLetterColor(i));
            // Every legacy background is opaque.
            assertEquals(255, legacy.getBackgroundColor(i).getAlpha());
        }
        // There is one background-color style per letter; splitting on it gives one more piece
        // than there are matches.
        assertEquals(4, legacy.toHTML().split("background-color").length - 1);

        // At 5.9 the digits look like preset letters: the checksum colour on a transparent
        // background, with no background style in the HTML.
        atVersion(ChecksumVersion.VERSION_5_9);
        SafetyChecksum digits = shown();
        for (int i = 0; i < 8; i++) {
            assertEquals(foreground, digits.getLetterColor(i));
            assertEquals(SafetyChecksum.TRANSPARENT_COLOR, digits.getBackgroundColor(i));
        }
        assertFalse(digits.toHTML().contains("background"));
    }
}
