/*
 * Drives the Hardware safety tab and the misc configuration behind it through the running program
 * that TestProgram supplies. It checks each path by which the teach pendant and machine interface
 * values reach or leave the safety setup. Every test starts from a new, locked installation, so
 * the combo boxes begin disabled and at their defaults. Widget changes run on the event dispatch
 * thread through onEdt, and the results are read back from the SafetyMiscConfiguration component
 * of the current setup. Further tests cover the settings check box, the installation file round
 * trip, the controller text and byte stream, and the hardware report page.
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
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.robot.configuration.teachpendent.TPCapableProvider;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.resources.ViewImageResource;
import com.ur.safety.hardware.EuromapCheckboxContribution;
import com.ur.safety.hardware.HardwareMenuExtension;
import com.ur.safety.hardware.HardwarePanel;
import com.ur.safety.misc.MiscSetupPanel;
import com.ur.safety.misc.SafetyMiscConfigurationParser;
import com.ur.safety.misc.core.SafetyMiscConfiguration;
import com.ur.swing.ComboBox;
import com.ur.view.constants.dev.TPType;
import com.ur.view.constants.immi.ImmiType;

import gui.main.MainView;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Hardware screen's teach pendant and machine interface from the window, and the misc
 * settings beside it: the installation file, the controller's text and stream, the report page.
 */
public class HardwareTest {

    /**
     * Gives each test its own folder for installation files, deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startOnANewInstallationLocked() throws Exception {
        // Runs before every test so that values selected or loaded earlier do not carry over; the
        // locked state is why the combo boxes start disabled.
        newInstallationLocked();
    }

    /**
     * Looks the component up afresh on each call, because creating or loading an installation can
     * put a new setup in place, and an earlier reference would still point at the old one.
     */
    private static SafetyMiscConfiguration misc() throws Exception {
        return setup().getComponent(SafetyMiscConfiguration.class);
    }

    private static void select(JComboBox<?> combo, Object item) throws Exception {
        // Sets the selection on the event dispatch thread, as Swing components expect; callers
        // then expect the value to be in the setup right away.
        onEdt(() -> {
            combo.setSelectedItem(item);
            return null;
        });
    }

    private static List<Object> items(JComboBox<?> combo) throws Exception {
        // Copies the entries in index order on the event dispatch thread so they can be compared
        // with an expected List; an empty combo gives an empty list.
        return onEdt(() -> {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < combo.getItemCount(); i++) {
                items.add(combo.getItemAt(i));
            }
            return items;
        });
    }

    @Test
    public void teachPendantAndMachineInterfaceGoIntoTheSetupWhileUnlockedAndALoadResetsThem() throws Exception {
        // On the Hardware tab while locked, both combos are shown but disabled, the pendant
        // defaults to STANDARD, and it offers the three types in this order.
        click(get(SafetyTextResource.class).safetyTabHardware());
        ComboBox<?> pendant = find(MiscSetupPanel.TP_COMBOBOX);
        JComboBox<?> immi = find(MiscSetupPanel.IMMI_COMBOBOX);
        assertFalse(pendant.isEnabled());
        assertFalse(immi.isEnabled());
        assertEquals(TPType.STANDARD, pendant.getSelectedItem());
        assertEquals(List.of(TPType.NONE, TPType.STANDARD, TPType.THREE_POSITION_ENABLING), items(pendant));

        // Unlocking with the test password enables editing, and selections should reach the setup
        // at once without flagging an error.
        unlock(TestProgram.PASSWORD);
        assertTrue(pendant.isEnabled());
        select(pendant, TPType.NONE);
        select(immi, ImmiType.E67);
        assertEquals(TPType.NONE, misc().getTeachPendant());
        assertEquals(ImmiType.E67, misc().getImmiType());
        assertFalse(pendant.hasError());

        // A new installation resets the same widget objects to STANDARD and NOT_PRESENT, so the
        // combos need not be found again.
        onEdt(() -> get(RobotInstallationSite.class).createNewInstallation());
        assertEquals(TPType.STANDARD, pendant.getSelectedItem());
        assertEquals(ImmiType.NOT_PRESENT, immi.getSelectedItem());
    }

    /** Clicks the Euromap 67 check box on the host's settings card, then Save and Restart. */
    private static void euromap67ClickedAndSaved() throws Exception {
        AbstractButton euromap67 = find(EuromapCheckboxContribution.EUROMAP_67_CHECK);
        // doClick runs on the event dispatch thread so the box toggles and fires its listeners
        // like a user click; each call flips the state, which lets the test set it and then clear
        // it.
        onEdt(() -> {
            euromap67.doClick();
            return null;
        });
        click(MainView.SAVE_AND_RESTART);
    }

    @Test
    public void theEuromap67CheckBoxOfTheSettingsIsWrittenToTheMachineInterfaceSettingOnSave() throws Exception {
        // The settings file that Save and Restart writes, in the directory named by the
        // ur.settings.dir system property.
        File immi = new File(System.getProperty("ur.settings.dir"), "immi.properties");
        try {
            // First pass: the box starts cleared, so one click sets Euromap 67, which should
            // appear as E67 in the setup and as euromap67=true in the file.
            click(MainView.SETTINGS);
            euromap67ClickedAndSaved();
            assertEquals(ImmiType.E67, setup().getComponent(SafetyMiscConfiguration.class).getImmiType());
            assertTrue(Files.readString(immi.toPath()).contains("euromap67=true"));

            // Reopened, the settings show the box still checked; a second click clears it, giving
            // NOT_PRESENT and euromap67=false.
            click(MainView.SETTINGS);
            assertTrue(((AbstractButton) find(EuromapCheckboxContribution.EUROMAP_67_CHECK)).isSelected());
            euromap67ClickedAndSaved();
            assertEquals(ImmiType.NOT_PRESENT, setup().getComponent(SafetyMiscConfiguration.class).getImmiType());
            assertTrue(Files.readString(immi.toPath()).contains("euromap67=false"));
        } finally {
            // Returns to the installation's Safety tab even when an assert fails, so the next test
            // does not start on the settings screen.
            click(get(com.ur.i18n.TextResource.class).installationTabSafety());
        }
    }

    @Test
    public void aLoadedTeachPendantTheRobotDoesNotSupportIsListedInErrorAndMarksTheMenuEntry() throws Exception {
        // Saved before the property is set, so the file holds the STANDARD pendant that a new
        // installation has.
        File file = folder.newFile("standard.installation");
        get(RobotInstallationSite.class).save(file);
        // The test expects that, with this property set, the STANDARD pendant in the loaded file
        // is no longer supported.
        System.setProperty(TPCapableProvider.REQUIRES_3PE_PROPERTY, "true");
        try {
            click(get(SafetyTextResource.class).safetyTabHardware());
            unlock(TestProgram.PASSWORD);
            get(RobotInstallationSite.class).load(file);
            // After the load, the combo keeps STANDARD selected but flags it, the Hardware menu
            // entry shows the form error icon, and Apply stays disabled while the error stands.
            ComboBox<?> pendant = find(MiscSetupPanel.TP_COMBOBOX);
            // The unsupported type is put in at its id among the supported ones.
            assertEquals(List.of(TPType.NONE, TPType.STANDARD, TPType.THREE_POSITION_ENABLING), items(pendant));
            assertEquals(TPType.STANDARD, pendant.getSelectedItem());
            assertTrue(pendant.hasError());
            assertSame(ViewImageResource.formError(), get(HardwareMenuExtension.class).getValue(Action.SMALL_ICON));
            AbstractButton apply = find(SafetyControlsCard.APPLY_SETTINGS);
            assertFalse(apply.isEnabled());

            // Choosing the supported type clears the error on the combo, the panel and the menu
            // icon, and enables Apply again.
            select(pendant, TPType.THREE_POSITION_ENABLING);
            assertEquals(TPType.THREE_POSITION_ENABLING, misc().getTeachPendant());
            assertFalse(pendant.hasError());
            assertFalse(get(HardwarePanel.class).hasValidationError());
            assertTrue(apply.isEnabled());
            assertNotSame(ViewImageResource.formError(), get(HardwareMenuExtension.class).getValue(Action.SMALL_ICON));
        } finally {
            // Cleared in finally so that later tests see the robot without this requirement.
            System.clearProperty(TPCapableProvider.REQUIRES_3PE_PROPERTY);
        }
    }

    @Test
    public void savedAndLoadedWithTheInstallationAlsoFromTheOlderBracketedSection() throws Exception {
        // Both fields get non-default values, so a load that fell back to defaults would fail the
        // asserts.
        misc().setTeachPendant(TPType.THREE_POSITION_ENABLING);
        misc().setImmiType(ImmiType.SPI_AN_146);
        File file = folder.newFile("misc.installation");
        get(RobotInstallationSite.class).save(file);
        get(RobotInstallationSite.class).createNewInstallation();
        get(RobotInstallationSite.class).load(file);
        assertEquals(TPType.THREE_POSITION_ENABLING, misc().getTeachPendant());
        assertEquals(ImmiType.SPI_AN_146, misc().getImmiType());

        // Rewrites the saved section header in the older double-bracket form and loads again,
        // expecting the same values to be read from it.
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        Files.write(file.toPath(), text.replace("[MiscConfiguration]", "[[MiscConfiguration]]").getBytes(StandardCharsets.UTF_8));
        get(RobotInstallationSite.class).createNewInstallation();
        get(RobotInstallationSite.class).load(file);
        assertEquals(TPType.THREE_POSITION_ENABLING, misc().getTeachPendant());
        assertEquals(ImmiType.SPI_AN_146, misc().getImmiType());
    }

    @Test
    public void controllerTextHoldsTheIdsOfTheTeachPendantAndTheMachineInterface() throws Exception {
        // The values chosen here are NONE and SPI_AN_116.
        misc().setTeachPendant(TPType.NONE);
        misc().setImmiType(ImmiType.SPI_AN_116);
        // In the controller text the misc section lists teach_pendant and then euromap67 as
        // numbers; the test expects 0 for NONE and 4 for SPI_AN_116.
        String text = setup().writeAsString();
        assertTrue(text, text.contains("[MiscConfiguration]\nteach_pendant = 0\neuromap67 = 4\n"));
    }

    @Test
    public void controllerStreamGivesTheTeachPendantThenTheMachineInterfaceAsOneByteEach() throws Exception {
        SafetyMiscConfigurationParser parser = get(SafetyMiscConfigurationParser.class);
        // Two bytes are read in order, the first for the pendant and the second for the interface;
        // under checksum version 5.9, 2 should give THREE_POSITION_ENABLING and 3 should give
        // SPI_AN_146.
        parser.parse(new DataInputStream(new ByteArrayInputStream(new byte[] {2, 3})), ChecksumVersion.VERSION_5_9);
        assertEquals(TPType.THREE_POSITION_ENABLING, parser.getResult().getTeachPendant());
        assertEquals(ImmiType.SPI_AN_146, parser.getResult().getImmiType());
    }

    @Test
    public void reportPageNamesTheTeachPendantAndTheMachineInterface() throws Exception {
        // Report rows name each value in words, NONE as No and E12 as Euromap 12; the second pass
        // checks that the pendant row follows a change.
        misc().setTeachPendant(TPType.NONE);
        misc().setImmiType(ImmiType.E12);
        String content = hardwarePage();
        assertTrue(content, content.contains("<td>Teach Pendant</td><td>No</td>"));
        assertTrue(content, content.contains("<td>Injection Molding Machine Interface</td><td>Euromap 12</td>"));

        misc().setTeachPendant(TPType.THREE_POSITION_ENABLING);
        content = hardwarePage();
        assertTrue(content, content.contains("<td>Teach Pendant</td><td>Three-Position Enabling</td>"));
    }

    private static String hardwarePage() throws Exception {
        // Asks the injector for every report page contribution and returns the content of the one
        // titled like the Hardware tab; if none has that title the test fails here instead of at
        // the row checks.
        for (SafetySetupToHtmlContribution each : get(Key.get(new TypeLiteral<Set<SafetySetupToHtmlContribution>>() {}))) {
            HTMLPage page = each.createContributedPage(setup(), false);
            if (page.getPageTitle().equals(get(SafetyTextResource.class).safetyTabHardware())) {
                return page.getContent();
            }
        }
        throw new AssertionError("No hardware page");
    }
}
