/*
 * Drives the Tool Direction screen through the window and checks what each edit leaves in the
 * setup's tool orientation limit and tool direction. Each test starts from the same fixture: a new
 * installation holding a wall plane and a tilted TCP, with the Tool Direction tab open and
 * unlocked. Further tests save and load that state with the installation, and read it back from
 * the controller text and the report page. limit() and direction() fetch their objects afresh on
 * every call, so they still read the current setup after a revert, a new installation or a load.
 */
package com.ur.safety;

import static com.ur.safety.TestProgram.click;
import static com.ur.safety.TestProgram.enter;
import static com.ur.safety.TestProgram.find;
import static com.ur.safety.TestProgram.get;
import static com.ur.safety.TestProgram.newInstallationLocked;
import static com.ur.safety.TestProgram.onEdt;
import static com.ur.safety.TestProgram.revertTo;
import static com.ur.safety.TestProgram.setup;
import static com.ur.safety.TestProgram.unlock;
import static com.ur.safety.TestProgram.window;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.ur.i18n.TextResource;
import com.ur.monitor.model.Pose6d;
import com.ur.monitor.model.Vector3;
import com.ur.polyscope.geomfeature.FeatureSettings;
import com.ur.polyscope.geomfeature.PlaneSpatialFeature;
import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.internaltcp.core.HasUUID;
import com.ur.polyscope.internaltcp.domain.TCPSettings;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.tcp.TCP;
import com.ur.polyscope.visualizer.geomfeature.FeaturesLookup;
import com.ur.safety.boundaries.core.SafetyBoundaries;
import com.ur.safety.boundaries.core.ToolOrientationLimit;
import com.ur.safety.boundaries.infrastructure.BoundariesPanelImpl;
import com.ur.safety.tolerances.SafetyComplianceTolerances;
import com.ur.safety.toolorientation.externalapi.SphericalAngleCoordinates;
import com.ur.safety.util.infrastructure.SelectTCP;
import com.ur.safety.workpiece.core.SphericalUnitVector;
import com.ur.safety.workpiece.core.ToolOrientation;
import com.ur.safety.workpiece.core.WorkpieceConfiguration;
import com.ur.util.event.EventManager;

import java.awt.Component;
import java.io.File;
import java.util.Objects;
import java.util.Set;

import javax.swing.JComboBox;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Tool Direction screen from the window, and the tool direction limit beside it: the
 * installation file, the controller's text, the report page, the spherical direction.
 */
public class ToolDirectionTest {

    /**
     * Holds the installation file written by the save-and-load test, in a folder that is new for
     * each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set up again before every test; both the wall and the TCP have their z axis turned onto -Y,
     * so picking either of them gives the same direction.
     */
    private PlaneSpatialFeature wall;
    private TCP tilted;

    @Before
    public void openToolDirectionUnlockedOnANewInstallation() throws Exception {
        // The screen opens locked, so the tabs are reached first and unlock comes last.
        newInstallationLocked();
        InstallationComponentLookup installation = get(InstallationComponentLookup.class);
        // A wall whose normal (its z axis) points along -Y, and a TCP tilted the same way.
        wall = installation.getComponent(FeatureSettings.class).addPlane("Wall",
                new Pose6d(new double[] {0.5, 0, 0.2, Math.PI / 2, 0, 0}), new Pose6d());
        // The offset rotation (π/2, 0, 0) turns the tool axis from (0, 0, 1) to (0, -1, 0), which
        // is inclination 90° and azimuth -90°.
        tilted = installation.getComponent(TCPSettings.class).addTCP("Tilted", new TCP.OffsetPose(0, 0, 0.1, Math.PI / 2, 0, 0));
        // The Robot Limits tab has to be open before its Tool Direction sub-tab can be clicked.
        click(get(SafetyTextResource.class).safetyTabRobotLimits());
        click(get(TextResource.class).safetyTabToolDirection());
        unlock(TestProgram.PASSWORD);
    }

    /**
     * Not cached: revert and load put a new limit object in place (see the assertNotSame in the
     * save-and-load test).
     */
    private static ToolOrientationLimit limit() throws Exception {
        return setup().getComponent(SafetyBoundaries.class).getToolOrientationLimit();
    }

    private static ToolOrientation direction() throws Exception {
        return setup().getComponent(WorkpieceConfiguration.class).getToolOrientation();
    }

    @Test
    public void featureModeDeviationAndCustomDirectionGoIntoTheSetup() throws Exception {
        // Choosing a feature switches the limit to BOTH and takes the feature's z axis as its
        // vector: turning (0, 0, 1) by 90° about X gives (0, -1, 0).
        select(BoundariesPanelImpl.FEATURES_COMBO_BOX, wall.getName());
        assertEquals(SafetyLimitMode.BOTH, limit().getSafetyMode());
        assertEquals(wall.getId(), limit().getSourceFeatureId());
        assertArrayEquals(new double[] {0, -1, 0}, limit().getTCPOrientationVector().toDoubleArray(), 1e-9);

        select(BoundariesPanelImpl.SAFETY_MODES_COMBO_BOX, SafetyLimitMode.NORMAL);
        // Deviation is typed in degrees and stored in radians, so 30 becomes π/6.
        enter(find(BoundariesPanelImpl.DEVIATION_INPUT), "30");
        assertEquals(SafetyLimitMode.NORMAL, limit().getSafetyMode());
        assertEquals(Math.toRadians(30), limit().getMaximumTcpOrientationDeviation(), 1e-9);

        // Typing angles gives a custom direction: the TCP id is cleared and the TCP combo shows
        // CUSTOM.
        enter(find(coordinate(SphericalAngleCoordinates.INCLINATION)), "45");
        enter(find(coordinate(SphericalAngleCoordinates.AZIMUTH)), "-90");
        assertEquals(Math.toRadians(45), direction().sphericalDirection.inclination.asDouble(), 1e-9);
        assertEquals(Math.toRadians(-90), direction().sphericalDirection.azimuth.asDouble(), 1e-9);
        assertNull(direction().sourceTCPId);
        assertEquals(SelectTCP.Definition.CUSTOM, ((JComboBox<?>) find("tcpComboBox.WorkpiecePanel")).getSelectedItem());

        // Going back to the controller's setup, whose direction comes from a TCP, shows that TCP
        // in place of the custom entry and keeps it in the setup.
        SafetySetup controllerSetup = get(SafetySetup.class);
        // The change goes into the controller's setup rather than the edited one, and revertTo
        // then makes that setup current.
        controllerSetup.getComponent(WorkpieceConfiguration.class).updateToolOrientation(((HasUUID) tilted).getId(),
                SphericalUnitVector.fromSphericalCoordinates(Math.PI / 2, -Math.PI / 2));
        revertTo(controllerSetup);
        assertEquals(((HasUUID) tilted).getId(), direction().sourceTCPId);
        assertEquals(tilted, ((JComboBox<?>) find("tcpComboBox.WorkpiecePanel")).getSelectedItem());
    }

    @Test
    public void limitPropertiesWaitForAFeatureInclinationStaysWithinATurnAndUndefinedDisablesTheLimit() throws Exception {
        // With no feature chosen, the mode box and the coordinate fields start disabled.
        Component mode = find(BoundariesPanelImpl.SAFETY_MODES_COMBO_BOX);
        Component inclination = find(coordinate(SphericalAngleCoordinates.INCLINATION));
        assertFalse(mode.isEnabled());
        assertFalse(inclination.isEnabled());
        select(BoundariesPanelImpl.FEATURES_COMBO_BOX, wall.getName());
        assertTrue(mode.isEnabled());
        assertTrue(inclination.isEnabled());

        enter(inclination, "360");
        // 360 is accepted and 361 is refused, so the stored inclination stays at 2π.
        enter(inclination, "361");
        assertEquals(2 * Math.PI, direction().sphericalDirection.inclination.asDouble(), 1e-9);

        // A null item selects the empty entry; with no feature the limit is DISABLED, its feature
        // id is null and its deviation returns to the maximum constant.
        select(BoundariesPanelImpl.FEATURES_COMBO_BOX, null);
        assertEquals(SafetyLimitMode.DISABLED, limit().getSafetyMode());
        assertNull(limit().getSourceFeatureId());
        assertEquals(ToolOrientationLimit.TOOL_ORIENTATION_DEVIATION_MAXIMUM, limit().getMaximumTcpOrientationDeviation(), 1e-9);
        assertFalse(mode.isEnabled());
    }

    @Test
    public void aLoadedSetupWithoutAFeatureDisablesTheLimitPropertiesAgain() throws Exception {
        select(BoundariesPanelImpl.FEATURES_COMBO_BOX, wall.getName());
        Component mode = find(BoundariesPanelImpl.SAFETY_MODES_COMBO_BOX);
        assertTrue(mode.isEnabled());
        // Runs on the event thread; the new installation has no limit feature, so the mode box is
        // disabled again.
        onEdt(() -> get(RobotInstallationSite.class).createNewInstallation());
        assertNull(limit().getSourceFeatureId());
        assertFalse(mode.isEnabled());
    }

    @Test
    public void aTcpGivesItsToolAxisAsDirectionAndTheFlangeGivesTheZAxis() throws Exception {
        select(BoundariesPanelImpl.FEATURES_COMBO_BOX, wall.getName());
        // Choosing the tilted TCP records its id and turns its tool axis (0, -1, 0) into the
        // angles (π/2, -π/2).
        select("tcpComboBox.WorkpiecePanel", tilted);
        assertEquals(((HasUUID) tilted).getId(), direction().sourceTCPId);
        assertEquals(Math.PI / 2, direction().sphericalDirection.inclination.asDouble(), 1e-9);
        assertEquals(-Math.PI / 2, direction().sphericalDirection.azimuth.asDouble(), 1e-9);

        // ORIGIN has no TCP id and gives the flange's z axis.
        select("tcpComboBox.WorkpiecePanel", SelectTCP.Definition.ORIGIN);
        assertNull(direction().sourceTCPId);
        assertTrue(direction().sphericalDirection.isEquivalentTo(SphericalUnitVector.Z_AXIS));

        SphericalUnitVector direction = SphericalUnitVector.fromSphericalCoordinates(Math.toRadians(60), Math.toRadians(-135));
        Vector3 unit = direction.asVector3();
        // Worked example: x = sin 60°·cos(-135°) = -(√3/2)·√0.5, y has the same value because
        // sin(-135°) = cos(-135°), and z = cos 60° = 0.5.
        assertArrayEquals(new double[] {-Math.sqrt(3) / 2 * Math.sqrt(0.5), -Math.sqrt(3) / 2 * Math.sqrt(0.5), 0.5}, unit.toDoubleArray(), 1e-9);
        // The vector is doubled before being turned back into angles, so the test also shows that
        // fromDirection ignores length.
        SphericalUnitVector back = SphericalUnitVector.fromDirection(new Vector3(2 * unit.x(), 2 * unit.y(), 2 * unit.z()));
        assertEquals(Math.toRadians(60), back.inclination.asDouble(), 1e-9);
        assertEquals(Math.toRadians(-135), back.azimuth.asDouble(), 1e-9);
        // At inclination 0 any azimuth, here 1.2, is the Z axis.
        assertTrue(SphericalUnitVector.fromSphericalCoordinates(0, 1.2).isEquivalentTo(SphericalUnitVector.Z_AXIS));
        // -135° and 225° are a full turn apart, so they are equivalent; 0.1° off (line below) is
        // not.
        assertTrue(direction.isEquivalentTo(SphericalUnitVector.fromSphericalCoordinates(Math.toRadians(60), Math.toRadians(225))));
        assertFalse(direction.isEquivalentTo(SphericalUnitVector.fromSphericalCoordinates(Math.toRadians(60), Math.toRadians(-134.9))));
    }

    /** The wall as limit feature, normal mode, 30 degrees, and the tilted TCP's direction. */
    private void setLimitAndDirection() throws Exception {
        // Writes the model directly, without the screen, so the file, text and report tests share
        // one state.
        limit().copyFromGeomFeature(get(FeaturesLookup.class).getFeatureByUUID(wall.getId()));
        limit().setSafetyMode(SafetyLimitMode.NORMAL);
        limit().setMaximumTcpOrientationDeviation(Math.toRadians(30));
        setup().getComponent(WorkpieceConfiguration.class).updateToolOrientation(((HasUUID) tilted).getId(),
                SphericalUnitVector.fromSphericalCoordinates(Math.PI / 2, -Math.PI / 2));
    }

    @Test
    public void savedAndLoadedWithTheInstallation() throws Exception {
        setLimitAndDirection();
        // Held from before the save, to check that the load builds new objects equal to them.
        ToolOrientationLimit savedLimit = limit();
        ToolOrientation savedDirection = direction();
        File file = folder.newFile("direction.installation");
        get(RobotInstallationSite.class).save(file);
        get(RobotInstallationSite.class).createNewInstallation();
        get(RobotInstallationSite.class).load(file);

        assertNotSame(savedLimit, limit());
        assertEquals(savedLimit, limit());
        assertEquals(wall.getId(), limit().getSourceFeatureId());
        assertEquals(savedDirection.sourceTCPId, direction().sourceTCPId);
        // The angle objects are compared as they are, with no tolerance, so they must come back
        // unchanged.
        assertEquals(savedDirection.sphericalDirection.inclination, direction().sphericalDirection.inclination);
        assertEquals(savedDirection.sphericalDirection.azimuth, direction().sphericalDirection.azimuth);
    }

    @Test
    public void controllerTextHasTheLimitInItsModeOnly() throws Exception {
        setLimitAndDirection();
        String text = setup().writeAsString();
        // Slices the text between the two section headers, so the normal section must come before
        // the reduced one.
        String normal = text.substring(text.indexOf("[NormalModeSafetyLimits]"), text.indexOf("[ReducedModeSafetyLimits]"));
        String reduced = text.substring(text.indexOf("[ReducedModeSafetyLimits]"));
        // Only the first two components are matched, so the z value, which comes out of cos(π/2),
        // is left out of the check.
        assertTrue(normal, normal.contains("tcpOrientationVector = [0.0, -1.0, "));
        // π/6 printed as a float is 0.5235988.
        assertTrue(normal, normal.contains("maximumTcpOrientationDeviation = 0.5235988"));
        // The limit is set for normal mode only, so reduced mode holds the Z axis with a 2π
        // (6.2831855) deviation.
        assertTrue(reduced, reduced.contains("tcpOrientationVector = [0.0, 0.0, 1.0]\nmaximumTcpOrientationDeviation = 6.2831855"));
    }

    @Test
    public void reportPageShowsTheLimitAndTheToolDirectionOrThatNoneIsDefined() throws Exception {
        // All report contributions come from the injector as one set, and the page needed is
        // picked by its title.
        Set<SafetySetupToHtmlContribution> contributions =
                get(Key.get(new TypeLiteral<Set<SafetySetupToHtmlContribution>>() {}));
        SafetySetupToHtmlContribution page = null;
        for (SafetySetupToHtmlContribution each : contributions) {
            if (each.createContributedPage(setup(), false).getPageTitle().equals(get(SafetyTextResource.class).safetyTabToolDirection())) {
                page = each;
            }
        }
        // With no limit set, the page holds only this message.
        assertEquals("<html><h2>No tool direction limit is defined.</h2></html>", page.createContributedPage(setup(), false).getContent());

        setLimitAndDirection();
        String content = page.createContributedPage(setup(), false).getContent();
        // The false flag gives display units: the vector, the deviation as 30 °, the mode, and the
        // angles in degrees (90 and -90).
        assertTrue(content, content.matches(".*<td>Direction</td><td align=center>\\[0,&nbsp;-1,&nbsp;0]</td>.*<td align=center>30 °</td>"
                + ".*<td align=center>Normal</td>.*<td>Inclination</td><td align=right>90</td><td>°</td>.*<td align=right>-90</td>.*"));
        // true gives SI units, where the same deviation shows as π/6 rounded to 0.5236 rad.
        String si = page.createContributedPage(setup(), true).getContent();
        assertTrue(si, si.contains("<td align=center>0.5236 rad</td>"));
    }

    private static String coordinate(SphericalAngleCoordinates key) {
        // Builds the field's component name from the coordinate key in the same way the screen
        // names its fields.
        return BoundariesPanelImpl.SetCoordinates.NUMBER_FIELD.componentNameFor(key);
    }

    /** Picks the item in the named combo box, or the one shown by that text, as the user does. */
    private static void select(String comboName, Object item) throws Exception {
        JComboBox<?> combo = find(comboName);
        onEdt(() -> {
            for (int i = 0; i < combo.getItemCount(); i++) {
                Object each = combo.getItemAt(i);
                // An entry matches when it equals the item or when its display text equals the
                // item, so a test can pick a feature by its name.
                if (Objects.equals(item, each) || (each != null && item.equals(each.toString()))) {
                    combo.setSelectedIndex(i);
                    // The task must return a value, so null ends it once the index is set.
                    return null;
                }
            }
            // Fails the test when no entry matches, instead of leaving the old selection in place.
            throw new AssertionError("No " + item + " in " + comboName);
        });
    }
}
