/*
 * Exercises saving and loading installations through the running program: the Safety Checksum
 * section that save writes, the cases in which a load refuses a file, and the conversion of files
 * relabelled as older versions. Each load runs inside dialogsDuring, which returns the titles of
 * the dialogs answered meanwhile. A refused load shows up as its dialog title and as the current
 * setup staying the same object. Files come from savedThenNew, so a successful load must replace
 * the fresh setup that the new installation made. The last test checks that robot initialisation
 * creates and applies a default installation only when none exists.
 */
package com.ur.safety;

import static com.ur.safety.TestProgram.click;
import static com.ur.safety.TestProgram.dialogsDuring;
import static com.ur.safety.TestProgram.get;
import static com.ur.safety.TestProgram.newInstallationLocked;
import static com.ur.safety.TestProgram.setup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.i18n.TextResource;
import com.ur.math.Revolution;
import com.ur.monitor.model.JointType;
import com.ur.polyscope.geomfeature.BaseSpatialFeature;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.VersionComponent;
import com.ur.polyscope.visualizer.geomfeature.FeaturesLookup;
import com.ur.polyscope.visualizer.geomfeature.GeomFeature;
import com.ur.safety.boundaries.core.BoundaryPlane;
import com.ur.safety.boundaries.core.SafetyBoundaries;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;
import com.ur.safety.profisafe.ProfisafeConfiguration;
import com.ur.util.event.EventManager;
import com.ur.util.event.Subscription;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Through the program's start: the crc that save writes, what a load checks and upgrades
 * (seen through the dialogs it answers and the setup it leaves current), and the default
 * installation that robot initialisation makes.
 */
public class InstallationLoadTest {

    /**
     * System property through which dialogs during a load are answered; the conversion test sets
     * it to cancel and then restores it.
     */
    private static final String DIALOGS_PROPERTY = "ur.dialogs.auto";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startOnANewInstallationLocked() throws Exception {
        newInstallationLocked();
    }

    private static SafetyLimitsComponent limits() throws Exception {
        return setup().getComponent(SafetyLimitsComponent.class);
    }

    private static String crc(SafetySetup setup) throws Exception {
        // Computes the crc of the setup, to compare with what save writes and with what the
        // version component holds as loaded.
        return get(SafetySettingsLookupService.class).generateChecksum(setup);
    }

    private static String text(File file) throws Exception {
        return Files.readString(file.toPath(), StandardCharsets.UTF_8);
    }

    /** Saves the current installation to a new file, then opens a new installation. */
    private File savedThenNew() throws Exception {
        File file = folder.newFile();
        get(RobotInstallationSite.class).save(file);
        newInstallationLocked();
        return file;
    }

    /** The file as an older program version would have saved that content. */
    private static void relabel(File file, String version) throws Exception {
        // Swaps only the version line, then renews the crc so that the file still passes the
        // checksum and the load treats it as that older version.
        Files.writeString(file.toPath(), text(file).replace("version = " + Settings.getLatestChecksumVersion(),
                "version = " + version), StandardCharsets.UTF_8);
        TestProgram.renewCrc(file);
    }

    /** Loads the file and gives the titles of the dialogs it answered. */
    private static List<String> load(File file) throws Exception {
        return dialogsDuring(() -> {
            get(RobotInstallationSite.class).load(file);
            return null;
        });
    }

    @Test
    public void saveWritesTheVersionAndTheSetupsCrcAndRenewsTheCrcAfterAChange() throws Exception {
        File file = folder.newFile();
        get(RobotInstallationSite.class).save(file);
        String first = crc(setup());
        // A save writes the checksum section with the latest version followed by the current
        // setup's crc, each on its own line.
        assertTrue(text(file), text(file).contains("[Safety Checksum]\nversion = " + Settings.getLatestChecksumVersion()
                + "\ncrc = " + first + "\n"));

        // Changing normal power from 300 to 250 must change the crc; the second save writes the
        // new value and stores it as the loaded crc.
        limits().getNormalLimits().setMaxPower(250);
        get(RobotInstallationSite.class).save(file);
        String renewed = crc(setup());
        assertNotEquals(first, renewed);
        assertTrue(text(file), text(file).contains("crc = " + renewed + "\n"));
        assertEquals(renewed, setup().getComponent(VersionComponent.class).getLoadedCRCValue());
    }

    @Test
    public void aFileWhoseCrcDoesNotMatchItsSafetySectionsIsRefused() throws Exception {
        File file = savedThenNew();
        // Edits a safety value without renewing the crc, so the stored crc no longer matches; the
        // only dialog is the checksum failure, and the new setup stays current.
        Files.writeString(file.toPath(), text(file).replace("maxPower = 300.0", "maxPower = 250.0"), StandardCharsets.UTF_8);
        SafetySetup current = setup();
        assertEquals(List.of(get(SafetyTextResource.class).errorChecksumFailedWhenLoadingSafetySettingsTitle()), load(file));
        assertSame(current, setup());
    }

    @Test
    public void jointLimitsMustFitTheRobotsRangeWithinHalfADegreeInBothModes() throws Exception {
        String refused = get(TextResource.class).jointPositionLimitsIncompatibleWithRobotTypeTitle();
        // The test expects 363.4 degrees to fall within the half-degree allowance, so the load
        // raises no refusal and the value comes back unchanged.
        limits().getNormalLimits().setMaxJointPosition(JointType.SHOULDER, new Revolution(Math.toRadians(363.4)));
        List<String> dialogs = load(savedThenNew());
        assertFalse(dialogs.contains(refused));
        assertEquals(Math.toRadians(363.4), limits().getNormalLimits().getMaxJointPosition(JointType.SHOULDER).getTotalAngle(), 1e-9);

        newInstallationLocked();
        // -364 degrees in reduced mode lies outside that allowance, so the load is refused with
        // only that dialog.
        limits().getReducedLimits().setMinJointPosition(JointType.ELBOW, new Revolution(Math.toRadians(-364)));
        File beyond = savedThenNew();
        SafetySetup current = setup();
        assertEquals(List.of(refused), load(beyond));
        assertSame(current, setup());

        // A joint with no position limits at all is refused in the same way.
        limits().setWithPositionLimits(JointType.WRIST3, false);
        File unlimited = savedThenNew();
        current = setup();
        assertEquals(List.of(refused), load(unlimited));
        assertSame(current, setup());
    }

    @Test
    public void aFileWithProfisafeEnabledIsRefusedForWantOfALicence() throws Exception {
        // The test expects this file to be refused because the running program has no Profisafe
        // licence.
        setup().getComponent(ProfisafeConfiguration.class).setEnabled(true);
        File file = savedThenNew();
        SafetySetup current = setup();
        assertEquals(List.of(get(SafetyTextResource.class).profisafeNoValidLicenseTitle()), load(file));
        assertSame(current, setup());
    }

    @Test
    public void aVersion10FileWithAPlaneIsUpgradedAndConvertedToTheNewestVersionThatSavesAndIsSentLikeAnyOther() throws Exception {
        // Gives the file non-default content: power 250, and boundary plane 0 copied from the
        // first base feature and active in normal mode.
        limits().getNormalLimits().setMaxPower(250);
        BoundaryPlane plane = setup().getComponent(SafetyBoundaries.class).getBoundaryPlane(0);
        plane.copyFromGeomFeature((GeomFeature) get(FeaturesLookup.class).getFeaturesBy(each -> each instanceof BaseSpatialFeature).iterator().next());
        plane.setSafetyMode(SafetyLimitMode.NORMAL);
        File file = savedThenNew();
        // Relabelled as version 1.0, the load asks to convert and brings the setup to the latest
        // version, keeping the power and the plane.
        relabel(file, "1.0");
        assertEquals(List.of(get(SafetyTextResource.class).confirmConvertSafetyToG5Title()), load(file));
        assertEquals(Settings.getLatestChecksumVersion(), setup().getComponent(VersionComponent.class).getChecksumVersion());
        assertEquals(250, limits().getNormalLimits().getMaxPower(), 1e-9);
        assertTrue(setup().getComponent(SafetyBoundaries.class).getBoundaryPlane(0).isDefinedAndEnabled());

        // The converted setup saves with its own crc, like any other setup.
        File saved = folder.newFile();
        get(RobotInstallationSite.class).save(saved);
        assertTrue(text(saved), text(saved).contains("crc = " + crc(setup()) + "\n"));
        assertTrue(setup().writeAsString().contains("plane0 = [0.0, 0.0, 1.0, 0.0, 0, 0]"));
    }

    @Test
    public void aVersion32FileIsConvertedOnlyWhenTheUserAgrees() throws Exception {
        String convert = get(SafetyTextResource.class).confirmConvertSafetyToG5Title();
        limits().getNormalLimits().setMaxPower(250);
        File file = savedThenNew();
        relabel(file, "3.2");
        SafetySetup current = setup();
        String answer = System.getProperty(DIALOGS_PROPERTY);
        // Answering cancel refuses the conversion and leaves the new setup current; the earlier
        // answer is put back in finally.
        System.setProperty(DIALOGS_PROPERTY, "cancel");
        try {
            assertEquals(List.of(convert), load(file));
        } finally {
            System.setProperty(DIALOGS_PROPERTY, answer);
        }
        assertSame(current, setup());

        // Loading again with the usual answer converts the file; other dialogs may follow, so only
        // the first title is checked.
        List<String> dialogs = load(file);
        assertEquals(dialogs.toString(), convert, dialogs.get(0));
        assertNotSame(current, setup());
        assertEquals(Settings.getLatestChecksumVersion(), setup().getComponent(VersionComponent.class).getChecksumVersion());
        assertEquals(250, limits().getNormalLimits().getMaxPower(), 1e-9);
        // The conversion gives both modes the same stopping time, which a new setup has not.
        assertEquals(limits().getMaximumStoppingTime().getNormalValue(), limits().getMaximumStoppingTime().getReducedValue());
    }

    @Test
    public void robotInitialisationCreatesSavesAndAppliesADefaultSetupOnlyWhileThereIsNoDefaultInstallation() throws Exception {
        Path defaultInstallation = Paths.get(System.getProperty("ur.settings.dir"), "default.installation");
        // Deleted here and in finally, so initialisation finds no default installation and later
        // tests are not affected.
        Files.deleteIfExists(defaultInstallation);
        limits().getNormalLimits().setMaxPower(250);
        SafetySetup current = setup();
        List<SafetySetup> applied = new ArrayList<>();
        // Collects every setup that is asked to be applied; the subscription is disposed in
        // finally.
        Subscription subscription = get(EventManager.class).addStrongListener(SafetyChangeListener.class,
                new SafetyChangeListener.Template() {
                    @Override
                    public void safetyRequestedToBeApplied(SafetySetup newSafety) {
                        applied.add(newSafety);
                    }
                });
        try {
            // The first click replaces the current setup with a default one, so the 250 goes back
            // to 300; its crc is stored as loaded and written to the default file, and only that
            // setup is applied.
            click("Initialize Robot");
            SafetySetup created = setup();
            assertNotSame(current, created);
            assertEquals(300, limits().getNormalLimits().getMaxPower(), 1e-9);
            assertEquals(crc(created), created.getComponent(VersionComponent.class).getLoadedCRCValue());
            assertTrue(text(defaultInstallation.toFile()).contains("crc = " + crc(created) + "\n"));
            assertTrue(applied.toString(), !applied.isEmpty() && applied.stream().allMatch(each -> each == created));

            applied.clear();
            // With the default file now present, a second click keeps the setup and applies
            // nothing.
            click("Initialize Robot");
            assertSame(created, setup());
            assertTrue(applied.isEmpty());
        } finally {
            subscription.dispose();
            Files.deleteIfExists(defaultInstallation);
        }
    }
}
