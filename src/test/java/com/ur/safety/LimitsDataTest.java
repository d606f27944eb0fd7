/*
 * Tests how the general and joint safety limits leave and enter the setup outside the screens: the
 * text written for the controller, the binary stream read back from the controller, and the report
 * pages. The text tests start from a new installation, write the setup with writeAsString and cut
 * one bracketed section out with section. The stream test packs little-endian values in the order
 * the two limit parsers read them. One system property, set and cleared within a test, changes how
 * the wrist 3 revolutions are written.
 */
package com.ur.safety;

import static com.ur.safety.TestProgram.get;
import static com.ur.safety.TestProgram.setup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.ur.monitor.model.JointType;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.generallimits.core.SafetyLimits;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;
import com.ur.safety.generallimits.domain.SafetyLimitsParser;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Set;

import org.junit.Test;

/**
 * The limits beside the screens: their controller text, the controller's stream, their report
 * pages.
 */
public class LimitsDataTest {

    @Test
    public void controllerTextHoldsBothModesLimitsAndSendsUnlimitedJointsAsSentinels() throws Exception {
        get(RobotInstallationSite.class).createNewInstallation();
        // With wrist 3 position limits off, its revolution bounds are written as Integer.MAX_VALUE
        // and Integer.MIN_VALUE instead of a count, while the other five joints keep 1 and -1 from
        // the new installation.
        setup().getComponent(SafetyLimitsComponent.class).setWithPositionLimits(JointType.WRIST3, false);

        String text = setup().writeAsString();

        String normal = section(text, "NormalModeSafetyLimits");
        String reduced = section(text, "ReducedModeSafetyLimits");
        // A new installation holds 300 as the normal mode power limit and 200 as the reduced one;
        // each check runs inside its own section, so a value in the other section cannot satisfy
        // it.
        assertTrue(normal, normal.contains("maxPower = 300.0"));
        assertTrue(reduced, reduced.contains("maxPower = 200.0"));
        assertTrue(normal, normal.contains("maxJointRevolutions = [1, 1, 1, 1, 1, " + Integer.MAX_VALUE + "]"));
        assertTrue(normal, normal.contains("minJointRevolutions = [-1, -1, -1, -1, -1, " + Integer.MIN_VALUE + "]"));
    }

    @Test
    public void wrist3RevolutionsAreRaisedForTheControllerOnlyWhereLimitedAndSwitchedOn() throws Exception {
        get(RobotInstallationSite.class).createNewInstallation();
        // The property is read while writing, so it must be set before writeAsString; it is
        // cleared in finally so no later test sees it.
        System.setProperty("ur.modifications", "SEND_MODIFIED_JOINT_POSITION_LIMITS_FOR_WRIST3_TO_CONTROLLER");
        try {
            String limited = section(setup().writeAsString(), "NormalModeSafetyLimits");
            // Limited wrist 3 goes out as 3 revolutions rather than 1; switched off it stays at
            // the sentinel, so the property only changes a limited joint.
            assertTrue(limited, limited.contains("maxJointRevolutions = [1, 1, 1, 1, 1, 3]"));

            setup().getComponent(SafetyLimitsComponent.class).setWithPositionLimits(JointType.WRIST3, false);
            String unlimited = section(setup().writeAsString(), "NormalModeSafetyLimits");
            assertTrue(unlimited, unlimited.contains("maxJointRevolutions = [1, 1, 1, 1, 1, " + Integer.MAX_VALUE + "]"));
        } finally {
            System.clearProperty("ur.modifications");
        }
    }

    /**
     * Returns the text from the "[name]" header up to the next line that starts with '[', or to
     * the end for the last section; fails the test if the header is missing.
     */
    private static String section(String text, String name) {
        int start = text.indexOf("[" + name + "]");
        assertTrue(text, start >= 0);
        int end = text.indexOf("\n[", start + 1);
        return end < 0 ? text.substring(start) : text.substring(start, end);
    }

    @Test
    public void controllerStreamFillsOneComponentInBothModes() throws Exception {
        SafetyLimitsParser parser = get(SafetyLimitsParser.class);
        // 8 general floats take 32 bytes and five arrays of six 4-byte values take 120, so the
        // stream is 152 bytes, written little-endian.
        ByteBuffer normal = ByteBuffer.allocate(4 * 8 + 5 * 4 * 6).order(ByteOrder.LITTLE_ENDIAN);
        float[] general = {1.5f, 150f, 1.25f, 140f, 0.5f, 0.4f, 300f, 25f};
        for (float each : general) {
            normal.putFloat(each);
        }
        for (int joint = 0; joint < 6; joint++) {
            normal.putFloat(3.14f);
        }
        for (int joint = 0; joint < 6; joint++) {
            normal.putInt(-1);
        }
        for (int joint = 0; joint < 6; joint++) {
            normal.putFloat(0.5f);
        }
        for (int joint = 0; joint < 6; joint++) {
            normal.putInt(1);
        }
        for (int joint = 0; joint < 6; joint++) {
            normal.putFloat(-0.5f);
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(normal.array()));
        // Both parsers read from the same stream, so the general block must be parsed first; the
        // joint parser then continues at byte 32.
        parser.normalModeGeneralLimitsParser().parse(in, ChecksumVersion.VERSION_5_9);
        parser.normalModeJointLimitsParser().parse(in, ChecksumVersion.VERSION_5_9);

        // The joint parser's result holds the general values too, since both parsers fill one
        // component.
        SafetyLimits limits = parser.normalModeJointLimitsParser().getResult().getNormalLimits();
        assertEquals(1.5, limits.getMaxToolSpeed(), 1e-6);
        assertEquals(1.25, limits.getMaxElbowSpeed(), 1e-6);
        assertEquals(25, limits.getMaxMomentum(), 1e-6);
        assertEquals(3.14, limits.getMaxJointSpeeds()[5], 1e-6);
        // Base minimum: -1 revolution plus 0.5 rad gives -2π + 0.5; wrist 3 maximum: 1 revolution
        // minus 0.5 rad gives 2π - 0.5.
        assertEquals(-2 * Math.PI + 0.5, limits.getMinJointVector().getJoint(JointType.BASE).getTotalAngle(), 1e-6);
        assertEquals(2 * Math.PI - 0.5, limits.getMaxJointVector().getJoint(JointType.WRIST3).getTotalAngle(), 1e-6);
    }

    @Test
    public void reportPagesShowTheRobotAndJointLimits() throws Exception {
        get(RobotInstallationSite.class).createNewInstallation();
        // The contributions come from a Guice multibinding, fetched by a TypeLiteral key because
        // the Set type is generic.
        Set<SafetySetupToHtmlContribution> contributions =
                get(Key.get(new TypeLiteral<Set<SafetySetupToHtmlContribution>>() {}));
        SafetyTextResource text = get(SafetyTextResource.class);
        StringBuilder titles = new StringBuilder();
        for (SafetySetupToHtmlContribution each : contributions) {
            HTMLPage page = each.createContributedPage(setup(), false);
            titles.append(page.getPageTitle()).append('|');
            if (page.getPageTitle().equals(text.safetyTabRobotLimits())) {
                // The default 300 W power must appear as a cell value on the robot limits page.
                assertTrue(page.getContent(), page.getContent().contains(">300<"));
                assertTrue(page.getContent(), page.getContent().contains(text.power()));
            }
        }
        // Titles are joined with '|' in iteration order, so this expects robot limits first and
        // joint limits second.
        assertTrue(titles.toString(), titles.toString().startsWith(text.safetyTabRobotLimits() + "|" + text.safetyTabJointLimits() + "|"));
    }
}
