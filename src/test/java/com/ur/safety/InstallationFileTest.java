/*
 * Checks, on the program started once for the class, that a new installation fills its safety
 * setup with defaults from each contribution. It also checks that saving and then loading
 * reproduces an equal setup. Components are reached through the program's Guice injector, and the
 * current setup is asked for again after each step because new installations and loads put a new
 * setup in place. The load test also counts SafetyChangeListener callbacks to check that a load
 * announces its setup once.
 */
package com.ur.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.VersionComponent;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;
import com.ur.safety.misc.core.SafetyMiscConfiguration;
import com.ur.safety.threepositionenabling.application.ThreePositionEnablingConfiguration;
import com.ur.safety.urcapequipment.domain.SafetyDeviceConfiguration;
import com.ur.util.event.EventManager;

import gui.main.URGUI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Through the program's start: a new installation, saving it, loading it back (the file's
 * crc and version, and the load's checks: InstallationLoadTest).
 */
public class InstallationFileTest {

    /**
     * Shared by all tests and set once in startProgram, so tests see state left by earlier ones;
     * each therefore begins by creating a new installation.
     */
    private static URGUI gui;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startProgram() throws Exception {
        gui = TestProgram.gui();
    }

    private static RobotInstallationSite site() {
        return gui.getInjector().getInstance(RobotInstallationSite.class);
    }

    private static SafetySetup currentSetup() {
        // Read fresh on every call, since creating or loading an installation replaces the current
        // setup object.
        return gui.getInjector().getInstance(SafetySettingsLookupService.class).getSafetySetup();
    }

    @Test
    public void newInstallationHasDefaultSafetySetupFromEveryContributionAtLatestVersion() {
        site().createNewInstallation();
        SafetySetup setup = currentSetup();

        // A new setup carries the latest checksum version and defaults such as a normal power
        // limit of 300 and three-position enabling off.
        assertEquals(Settings.getLatestChecksumVersion(), setup.getComponent(VersionComponent.class).getChecksumVersion());
        assertNotNull(setup.getComponent(SafetyMiscConfiguration.class));
        assertNotNull(setup.getComponent(SafetyDeviceConfiguration.class));
        assertEquals(300, setup.getComponent(SafetyLimitsComponent.class).getNormalLimits().getMaxPower(), 1e-6);
        assertFalse(setup.getComponent(ThreePositionEnablingConfiguration.class).isUseTp3pe());
    }

    @Test
    public void savedInstallationLoadsBackToAnEqualSetupAndAnnouncesIt() throws Exception {
        site().createNewInstallation();
        SafetySetup saved = currentSetup();
        // Changes values in three components, including one entry of a joint speed array, so the
        // equality check after loading covers nested values too.
        saved.getComponent(ThreePositionEnablingConfiguration.class).setAllowManualHighSpeed(false);
        saved.getComponent(SafetyLimitsComponent.class).getReducedLimits().setMaxPower(150);
        saved.getComponent(SafetyLimitsComponent.class).getNormalLimits().getMaxJointSpeeds()[2] = 1.5;
        File file = folder.newFile("test.installation");
        site().save(file);

        List<SafetySetup> announced = new ArrayList<>();
        gui.getInjector().getInstance(EventManager.class).addStrongListener(SafetyChangeListener.class,
                new SafetyChangeListener.Template() {
                    @Override
                    public void safetyLoaded(SafetySetup appliedSafety) {
                        announced.add(appliedSafety);
                    }
                });
        site().createNewInstallation();
        // The new installation must differ from the saved one, or the later equality would prove
        // nothing.
        assertNotEquals(saved, currentSetup());
        // Drops announcements made before the load so that only the load's are counted.
        announced.clear();

        site().load(file);
        // The load gives an equal setup, announced exactly once and as the same object that is now
        // current.
        assertEquals(saved, currentSetup());
        assertEquals(1, announced.size());
        assertSame(currentSetup(), announced.get(0));
    }
}
