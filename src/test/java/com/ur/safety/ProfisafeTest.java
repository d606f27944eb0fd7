/*
 * Exercises the PROFIsafe safety screen and configuration through the running program's window and
 * injector. Each test starts from a new locked installation. The tests cover three areas: the
 * screen refusing to switch PROFIsafe on without a licence; the source address feeding the
 * checksum, the saved installation file, the binary parser and the HTML report; and a daemon start
 * failure that raises a dialog and switches PROFIsafe off. Helpers from TestProgram drive the
 * window, unlock with the test password and run work on the Swing event thread.
 */
package com.ur.safety;

import static com.ur.safety.TestProgram.click;
import static com.ur.safety.TestProgram.find;
import static com.ur.safety.TestProgram.get;
import static com.ur.safety.TestProgram.newInstallationLocked;
import static com.ur.safety.TestProgram.onEdt;
import static com.ur.safety.TestProgram.revertTo;
import static com.ur.safety.TestProgram.setup;
import static com.ur.safety.TestProgram.unlock;
import static com.ur.safety.TestProgram.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.profisafe.ProfisafeConfiguration;
import com.ur.safety.profisafe.ProfisafeConfigurationParser;
import com.ur.safety.profisafe.ProfisafePanel;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The PROFIsafe screen behind the licence check, and its settings beside the screen.
 */
public class ProfisafeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs before every test so no PROFIsafe state carries over from an earlier test.
     */
    @Before
    public void startOnANewInstallationLocked() throws Exception {
        newInstallationLocked();
    }

    /**
     * Looks the component up in the current setup on every call, so it still finds the live one
     * after an installation is replaced or loaded.
     */
    private static ProfisafeConfiguration profisafe() throws Exception {
        return setup().getComponent(ProfisafeConfiguration.class);
    }

    @Test
    public void withoutALicenceTheScreenExplainsItAndPROFIsafeCannotBeSwitchedOn() throws Exception {
        // Opens the PROFIsafe screen by its title text, then unlocks it so the enable control
        // would be usable if a licence were present.
        click(get(SafetyTextResource.class).profisafe());
        unlock(TestProgram.PASSWORD);

        AbstractButton enable = find(ProfisafePanel.PROFISAFE_ENABLED);
        assertFalse(enable.isEnabled());
        String warning = get(SafetyTextResource.class).profisafeLicenseWarning();
        // The label search reads Swing components, so it runs on the event thread.
        assertTrue(onEdt(() -> showsLabel(window(), warning)));
        assertFalse(profisafe().isEnabled());
    }

    @Test
    public void settingsAreSavedClearedWhileDisabledParsedInTheChecksumAndInTheReport() throws Exception {
        // Takes the checksum before and after the address change; the two must differ, so the
        // source address counts toward the checksum.
        String before = get(SafetySettingsLookupService.class).generateChecksum(setup());
        profisafe().setSourceAddress(12);
        assertNotEquals(before, get(SafetySettingsLookupService.class).generateChecksum(setup()));

        File file = folder.newFile("profisafe.installation");
        get(RobotInstallationSite.class).save(file);
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The whole file text is the failure message, so a failing run prints what was saved.
        assertTrue(text, text.contains("[Profisafe]") && text.contains("profisafeSourceAddress = 12"));
        // Replaces and reloads the installation in one event-thread task, which returns null
        // because onEdt expects a result.
        onEdt(() -> {
            get(RobotInstallationSite.class).createNewInstallation();
            get(RobotInstallationSite.class).load(file);
            return null;
        });
        // A loaded PROFIsafe that is not enabled keeps no addresses.
        assertEquals(0, profisafe().getSourceAddress());

        ProfisafeConfigurationParser parser = get(ProfisafeConfigurationParser.class);
        // The assertions below expect this stream, read as version 5.9, to give PROFIsafe enabled,
        // source address 12, destination address 65535 and operational mode off.
        parser.parse(new DataInputStream(new ByteArrayInputStream(new byte[] {1, 12, 0, (byte) 255, (byte) 255, 0})),
                ChecksumVersion.VERSION_5_9);
        assertTrue(parser.getResult().isEnabled());
        assertEquals(12, parser.getResult().getSourceAddress());
        assertEquals(65535, parser.getResult().getDestinationAddress());
        assertFalse(parser.getResult().isOperationalModeEnabled());

        // The address is set again because the load above left it at 0, and the report must show a
        // non-zero value.
        profisafe().setSourceAddress(12);
        String title = get(SafetyTextResource.class).profisafe();
        String profisafePage = null;
        // Walks every report contribution bound as a Guice set and keeps the page whose title is
        // the PROFIsafe screen title. If none matches, profisafePage stays null and the final
        // check throws.
        for (SafetySetupToHtmlContribution each : get(Key.get(new TypeLiteral<Set<SafetySetupToHtmlContribution>>() {}))) {
            HTMLPage page = each.createContributedPage(setup(), false);
            if (page.getPageTitle().equals(title)) {
                profisafePage = page.getContent();
            }
        }
        // Matching ">12<" requires 12 to be the whole text between two tags, so a value such as
        // 120 would not pass.
        assertTrue(profisafePage, profisafePage.contains(">12<"));
    }

    @Test
    public void aDaemonThatCannotStartShowsItsErrorAndPROFIsafeIsSwitchedOffAgain() throws Exception {
        // This setup gets PROFIsafe switched on, so reverting to it starts the daemon.
        SafetySetup controllerSetup = get(SafetySetup.class);
        controllerSetup.getComponent(ProfisafeConfiguration.class).setEnabled(true);
        String couldNotStart = get(SafetyTextResource.class).profisafeTaskCouldNotStartCaption();
        // Switched off again before the daemon has answered, PROFIsafe stops waiting for it.
        List<String> dialogs = TestProgram.dialogsDuring(() -> {
            // Reverting straight to a second setup from the injector, one that never had PROFIsafe
            // switched on, turns PROFIsafe off before the daemon can answer.
            revertTo(controllerSetup);
            revertTo(get(SafetySetup.class));
            // Waits long enough for a failed start to report, then runs an empty task on the event
            // thread so any dialog already queued there is shown before collection ends.
            Thread.sleep(2000);
            return onEdt(() -> null);
        });
        assertFalse(dialogs.toString(), dialogs.contains(couldNotStart));

        dialogs = TestProgram.dialogsDuring(() -> {
            // This time PROFIsafe stays on, so the failed start must raise its dialog and leave
            // PROFIsafe switched off.
            revertTo(controllerSetup);
            Thread.sleep(2000);
            return onEdt(() -> null);
        });
        assertTrue(dialogs.toString(), dialogs.contains(couldNotStart));
        assertFalse(profisafe().isEnabled());
    }

    /**
     * Depth-first search through nested containers. Only a showing label counts, so hidden screens
     * do not match. Labels with null text are skipped, and the match uses contains, so the warning
     * may sit inside longer label text.
     */
    private static boolean showsLabel(Container container, String text) {
        for (Component each : container.getComponents()) {
            if (each.isShowing() && each instanceof JLabel && ((JLabel) each).getText() != null
                    && ((JLabel) each).getText().contains(text)) {
                return true;
            }
            if (each instanceof Container && showsLabel((Container) each, text)) {
                return true;
            }
        }
        return false;
    }
}
