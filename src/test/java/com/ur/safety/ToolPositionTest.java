/*
 * Drives the Tool Position screen through the window and checks the three-slot tool list in the
 * setup's workpiece configuration: slot 0 is the tool flange, and slots 1 and 2 are tools or
 * disabled. Screen tests start locked on a new installation, call openUnlocked after adding any
 * TCPs, then edit the list by clicking its rows, typing into the number fields or going through
 * the name picker. The other tests work on WorkpieceLookup or the setup directly and check the
 * installation file, the controller text, the binary stream read by WorkpieceParser and the report
 * page. The helpers at the end find components by name or type, searching depth first.
 */
package com.ur.safety;

import static com.ur.safety.TestProgram.click;
import static com.ur.safety.TestProgram.enter;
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
import com.ur.i18n.TextResource;
import com.ur.math.Length;
import com.ur.monitor.model.Sphere;
import com.ur.monitor.model.Vector3;
import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.internaltcp.core.HasUUID;
import com.ur.polyscope.internaltcp.domain.TCPSettings;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.polyscope.tcp.TCP;
import com.ur.resources.ViewImageResource;
import com.ur.safety.boundaries.infrastructure.BoundariesPanelImpl;
import com.ur.safety.util.infrastructure.SelectTCP;
import com.ur.safety.workpiece.core.SphericalUnitVector;
import com.ur.safety.workpiece.core.Workpiece;
import com.ur.safety.workpiece.core.WorkpieceConfiguration;
import com.ur.safety.workpiece.domain.WorkpieceLookup;
import com.ur.safety.workpiece.domain.WorkpieceParser;
import com.ur.safety.workpiece.externalapi.PositionCoordinates;
import com.ur.safety.workpiece.externalapi.WorkpieceMenuExtension;
import com.ur.safety.workpiece.infrastructure.EditNameView;
import com.ur.safety.workpiece.infrastructure.WorkpiecePanel;
import com.ur.swing.number.NumberField;
import com.ur.view.constants.safety.ToolSphere;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Tool Position screen from the window, and the tool spheres beside it: the installation
 * file, the controller's text and stream, the report page.
 */
public class ToolPositionTest {

    /**
     * Component name of the list that shows the three slots.
     */
    private static final String LIST = "workpieceList.WorkpiecePanel";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startOnANewInstallationLocked() throws Exception {
        // Leaves the screen closed, so tests can add TCPs before it is opened.
        newInstallationLocked();
    }

    /** Opens the screen afresh (so it reads the installation's TCPs) and unlocks it. */
    private static void openUnlocked() throws Exception {
        click(get(SafetyTextResource.class).safetyTabRobotLimits());
        click(get(TextResource.class).safetyTabToolPosition());
        unlock(TestProgram.PASSWORD);
    }

    private static List<Workpiece> slots() throws Exception {
        // Read afresh on each call, because loading puts a new configuration in place.
        return setup().getComponent(WorkpieceConfiguration.class).getWorkpieces();
    }

    private static TCPSettings tcps() throws Exception {
        return get(InstallationComponentLookup.class).getComponent(TCPSettings.class);
    }

    @Test
    public void anAddedToolTakesItsNameRadiusAndCentreFromTheScreen() throws Exception {
        // Added before the screen opens, so its TCP combo lists the gripper.
        TCP gripper = tcps().addTCP("Gripper", new TCP.OffsetPose(0.01, 0.02, 0.15, 0, 0, 0));
        openUnlocked();
        // With no tool defined, the warning shows and the menu entry carries the warning icon.
        assertTrue(noToolsWarningShown());
        assertSame(ViewImageResource.formWarning(), get(WorkpieceMenuExtension.class).getValue(Action.SMALL_ICON));

        // Clicking the empty slot 1 defines a tool there, named Tool_1, and clears the warning.
        clickRow(1, false);
        assertEquals(ToolSphere.DEFINED, slots().get(1).toolSphereDefinition);
        assertEquals("Tool_1", slots().get(1).name);
        assertFalse(noToolsWarningShown());
        assertNotSame(ViewImageResource.formWarning(), get(WorkpieceMenuExtension.class).getValue(Action.SMALL_ICON));

        assertTrue(rename("Gripper sphere"));
        // Values are typed in mm and stored in metres: 50 → a 0.05 m radius, X 100 → 0.1, Z -200 →
        // -0.2.
        enter(radiusField(), "50");
        enter(find(coordinate(PositionCoordinates.X)), "100");
        enter(find(coordinate(PositionCoordinates.Z)), "-200");
        Workpiece tool = slots().get(1);
        assertEquals("Gripper sphere", tool.name);
        assertEquals(new Sphere(new Vector3(0.1, 0, -0.2), Length.from(0.05, Length.Unit.SI)), tool.sphere);

        // Choosing a TCP replaces the centre with the TCP's offset (0.01, 0.02, 0.15), keeps the
        // 0.05 radius and makes the TCP's id the tool's id.
        select(find("tcpComboBox.WorkpiecePanel"), gripper);
        tool = slots().get(1);
        assertEquals(new Sphere(new Vector3(0.01, 0.02, 0.15), Length.from(0.05, Length.Unit.SI)), tool.sphere);
        assertEquals(((HasUUID) gripper).getId(), tool.id);
        assertEquals(WorkpieceConfiguration.TOOL_FLANGE, slots().get(0));
    }

    @Test
    public void radiusCentreAndNameOutsideTheirLimitsAreRefused() throws Exception {
        openUnlocked();
        clickRow(1, false);
        enter(radiusField(), "300");
        // 300 is accepted and 301 is refused; likewise Y -500 is accepted and -501 is refused,
        // which leaves centre (0, -0.5, 0) and a 0.3 m radius.
        enter(radiusField(), "301");
        enter(find(coordinate(PositionCoordinates.Y)), "-500");
        enter(find(coordinate(PositionCoordinates.Y)), "-501");
        assertEquals(new Sphere(new Vector3(0, -0.5, 0), Length.from(0.3, Length.Unit.SI)), slots().get(1).sphere);

        // An empty name is refused, 16 characters are refused and 15 are accepted.
        assertFalse(rename(""));
        assertFalse(rename("Sixteen chars 16"));
        assertTrue(rename("Fifteen chars15"));
        assertEquals("Fifteen chars15", slots().get(1).name);
    }

    @Test
    public void atMostTwoToolsBesideTheFlangeAndOnlyAToolCanBeDeleted() throws Exception {
        openUnlocked();
        clickRow(1, false);
        clickRow(2, false);
        JList<?> list = find(LIST);
        // The list always has three rows, whether the slots hold tools or not.
        assertEquals(3, (int) onEdt(() -> list.getModel().getSize()));
        assertEquals("Tool_2", slots().get(2).name);
        assertEquals(ToolSphere.DEFINED, slots().get(2).toolSphereDefinition);

        clickRow(0, false);
        // The delete icon on the flange row does nothing.
        clickRow(0, true);
        assertEquals(WorkpieceConfiguration.TOOL_FLANGE, slots().get(0));
        clickRow(1, false);
        // Deleting slot 1 moves Tool_2 up, and slot 2 becomes the shared disabled instance, so the
        // list stays at three rows.
        clickRow(1, true);
        assertEquals("Tool_2", slots().get(1).name);
        assertSame(WorkpieceConfiguration.DISABLED_WORKPIECE, slots().get(2));
        assertEquals(3, (int) onEdt(() -> list.getModel().getSize()));
    }

    @Test
    public void aToolDetachedFromItsTcpAfterALoadStaysDetachedAfterTheNextLoad() throws Exception {
        TCP tcp = tcps().getAllTCPs().get(0);
        openUnlocked();
        clickRow(1, false);
        // The tool is tied to the first TCP before the first save and load.
        select(find("tcpComboBox.WorkpiecePanel"), tcp);
        File file = folder.newFile("tools.installation");
        get(RobotInstallationSite.class).save(file);
        get(RobotInstallationSite.class).load(file);

        clickRow(1, false);
        // Editing X after the load detaches the tool from its TCP; after the second save and load
        // the combo must still show CUSTOM.
        enter(find(coordinate(PositionCoordinates.X)), "100");
        get(RobotInstallationSite.class).save(file);
        get(RobotInstallationSite.class).load(file);
        clickRow(1, false);
        assertEquals(SelectTCP.Definition.CUSTOM, ((JComboBox<?>) find("tcpComboBox.WorkpiecePanel")).getSelectedItem());
    }

    @Test
    public void savedAndLoadedWithTheInstallation() throws Exception {
        WorkpieceLookup lookup = get(WorkpieceLookup.class);
        lookup.createWorkpiece("Gripper");
        UUID id = UUID.randomUUID();
        // Arguments are slot index, name, TCP id and sphere; the random id checks that the file
        // keeps the id.
        lookup.update(1, "Gripper", id, new Sphere(new Vector3(0.01, -0.02, 0.125), Length.from(0.05, Length.Unit.SI)));
        WorkpieceConfiguration saved = setup().getComponent(WorkpieceConfiguration.class);
        File file = folder.newFile("tools.installation");
        get(RobotInstallationSite.class).save(file);

        get(RobotInstallationSite.class).createNewInstallation();
        get(RobotInstallationSite.class).load(file);
        WorkpieceConfiguration loaded = setup().getComponent(WorkpieceConfiguration.class);
        // The load builds a new configuration equal to the saved one, and slot 2 is the shared
        // disabled instance.
        assertNotSame(saved, loaded);
        assertEquals(saved, loaded);
        assertEquals("Gripper", loaded.getWorkpieces().get(1).name);
        assertEquals(id, loaded.getWorkpieces().get(1).id);
        assertEquals(WorkpieceConfiguration.TOOL_FLANGE, loaded.getWorkpieces().get(0));
        assertSame(WorkpieceConfiguration.DISABLED_WORKPIECE, loaded.getWorkpieces().get(2));
    }

    @Test
    public void aFileWithoutAnySphereAtTheFlangeIsNotLoaded() throws Exception {
        File file = folder.newFile("moved.installation");
        get(RobotInstallationSite.class).save(file);
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Rewrites the saved sphere line: the entry with definition 2 now has its centre at z 0.01
        // instead of on the flange.
        Files.write(file.toPath(), text.replaceAll("(?m)^toolSpheres = .*$",
                "toolSpheres = [[0.0, 0.0, 0.01, 0.0, 2], [0.0, 0.0, 0.1, 0.05, 1], [0.0, 0.0, 0.2, 0.05, 1]]").getBytes(StandardCharsets.UTF_8));
        // The edited text goes through renewCrc before the load.
        TestProgram.renewCrc(file);
        SafetySetup current = setup();
        // Collects the dialog titles shown while the load runs.
        List<String> dialogs = TestProgram.dialogsDuring(() -> {
            get(RobotInstallationSite.class).load(file);
            return null;
        });
        // The refused load keeps the current setup and shows exactly one dialog, the
        // no-tool-flange error.
        assertSame(current, setup());
        assertEquals(List.of(get(SafetyTextResource.class).errorNoToolFlangeDefinedInInstallationTitle()), dialogs);
    }

    @Test
    public void controllerTextHoldsTheThreeSpheresWithTheirDefinitionsAndTheDirection() throws Exception {
        WorkpieceLookup lookup = get(WorkpieceLookup.class);
        lookup.createWorkpiece("Gripper");
        lookup.update(1, "Gripper", null, new Sphere(new Vector3(0.01, -0.02, 0.125), Length.from(0.05, Length.Unit.SI)));
        // A null TCP id gives a direction that is not taken from a TCP.
        setup().getComponent(WorkpieceConfiguration.class).updateToolOrientation(null, SphericalUnitVector.fromSphericalCoordinates(0.5, -1.5));

        String text = setup().writeAsString();
        String section = text.substring(text.indexOf("[WorkpieceConfiguration]"));
        // Each sphere is written as x, y, z, radius and definition: flange 2, tool 1, disabled
        // slot 0.
        assertTrue(section, section.contains("toolSpheres = [[0.0, 0.0, 0.0, 0.0, 2], [0.01, -0.02, 0.125, 0.05, 1], [0.0, 0.0, 0.0, 0.0, 0]]"));
        // The angles are written as the radians given, 0.5 and -1.5.
        assertTrue(section, section.contains("toolDirectionInclination = 0.5\ntoolDirectionAzimuth = -1.5"));
        // Tool names never reach the controller text.
        assertFalse(section, section.contains("Gripper"));
    }

    @Test
    public void controllerStreamGivesSpheresDefinitionsAndDirection() throws Exception {
        WorkpieceParser parser = get(WorkpieceParser.class);
        // Layout: one count byte, then per sphere four floats plus one definition byte (17 bytes),
        // then inclination and azimuth: 1 + 51 + 8 = 60 bytes, little endian.
        ByteBuffer stream = ByteBuffer.allocate(1 + 3 * 17 + 8).order(ByteOrder.LITTLE_ENDIAN);
        stream.put((byte) 3);
        float[][] spheres = {{0, 0, 0, 0}, {0.01f, 0.02f, 0.15f, 0.05f}, {0, 0, 0, 0}};
        int[] definitions = {2, 1, 0};
        for (int i = 0; i < 3; i++) {
            for (float each : spheres[i]) {
                stream.putFloat(each);
            }
            stream.put((byte) definitions[i]);
        }
        stream.putFloat(0.5f).putFloat(-1.5f);
        // The assertions below show that definition 2 is read as the flange, 1 as DEFINED and 0 as
        // the disabled slot.
        parser.parse(new DataInputStream(new ByteArrayInputStream(stream.array())), ChecksumVersion.VERSION_5_9);

        WorkpieceConfiguration parsed = parser.getResult();
        assertEquals(WorkpieceConfiguration.TOOL_FLANGE.sphere, parsed.getWorkpieces().get(0).sphere);
        assertTrue(parsed.getWorkpieces().get(0).isToolFlange());
        assertEquals(ToolSphere.DEFINED, parsed.getWorkpieces().get(1).toolSphereDefinition);
        assertEquals(0.15, parsed.getWorkpieces().get(1).sphere.center.z(), 1e-6);
        assertEquals(0.05, parsed.getWorkpieces().get(1).sphere.radius.getIn(Length.Unit.SI), 1e-6);
        assertSame(WorkpieceConfiguration.DISABLED_WORKPIECE, parsed.getWorkpieces().get(2));
        assertEquals(0.5, parsed.getToolOrientation().sphericalDirection.inclination.asDouble(), 1e-6);
        assertEquals(-1.5, parsed.getToolOrientation().sphericalDirection.azimuth.asDouble(), 1e-6);

        // Same content without the definition bytes, 1 + 48 + 8 = 57 bytes, read as VERSION_5_6;
        // it must parse to an equal result.
        ByteBuffer before57 = ByteBuffer.allocate(1 + 3 * 16 + 8).order(ByteOrder.LITTLE_ENDIAN);
        before57.put((byte) 3);
        for (float[] sphere : spheres) {
            for (float each : sphere) {
                before57.putFloat(each);
            }
        }
        before57.putFloat(0.5f).putFloat(-1.5f);
        parser.parse(new DataInputStream(new ByteArrayInputStream(before57.array())), ChecksumVersion.VERSION_5_6);
        assertEquals(parsed, parser.getResult());
    }

    @Test
    public void reportPageListsFlangeToolsAndDisabledSlots() throws Exception {
        WorkpieceLookup lookup = get(WorkpieceLookup.class);
        lookup.createWorkpiece("Gripper");
        lookup.update(1, "Gripper", null, new Sphere(new Vector3(0.01, -0.02, 0.125), Length.from(0.05, Length.Unit.SI)));
        Set<SafetySetupToHtmlContribution> contributions =
                get(Key.get(new TypeLiteral<Set<SafetySetupToHtmlContribution>>() {}));
        // Titles are gathered so the last assert proves the page was found; otherwise the asserts
        // inside the loop would be skipped without failing.
        String titles = "";
        for (SafetySetupToHtmlContribution each : contributions) {
            HTMLPage page = each.createContributedPage(setup(), false);
            titles += page.getPageTitle() + "|";
            if (page.getPageTitle().equals(get(SafetyTextResource.class).toolPosition())) {
                String rows = page.getContent();
                // Display units show millimetres: centre [10, -20, 125] and radius 50, with the
                // flange and the disabled slot around them.
                assertTrue(rows, rows.matches(".*<td>Tool Flange</td>.*<td>Gripper</td><td align=right>\\[10,&nbsp;-20,&nbsp;125]</td><td>mm</td>"
                        + "<td align=right>50</td>.*<td>Disabled</td>.*"));
                // The true flag gives SI units: metres for both centre and radius.
                String si = each.createContributedPage(setup(), true).getContent();
                assertTrue(si, si.contains("[0.01,&nbsp;-0.02,&nbsp;0.125]</td><td>m</td><td align=right>0.05</td>"));
            }
        }
        assertTrue(titles, titles.contains(get(SafetyTextResource.class).toolPosition() + "|"));
    }

    private static boolean noToolsWarningShown() throws Exception {
        Container panel = find(WorkpiecePanel.WORKPIECE_PANEL);
        // The warning is found by name and counts only while it is showing.
        return onEdt(() -> findIn(panel, each -> "toolPositionWarning".equals(each.getName())).isShowing());
    }

    private static String coordinate(PositionCoordinates key) {
        return BoundariesPanelImpl.SetCoordinates.NUMBER_FIELD.componentNameFor(key);
    }

    private static void select(JComboBox<?> combo, Object item) throws Exception {
        onEdt(() -> {
            // Selects by equality only, unlike the text matching used on the Tool Direction
            // screen.
            combo.setSelectedItem(item);
            return null;
        });
    }

    /** The list row as the user clicks it: on its name, or on its delete icon at the right. */
    private static void clickRow(int index, boolean onDeleteIcon) throws Exception {
        JList<?> list = find(LIST);
        onEdt(() -> {
            // Paints the list before reading a cell's bounds, so they match the rows as they are
            // now.
            list.paintImmediately(list.getVisibleRect());
            Rectangle cell = list.getCellBounds(index, index);
            // The delete icon is hit 25 px in from the right edge and the name 20 px in from the
            // left, both at the cell's vertical middle.
            int x = onDeleteIcon ? cell.x + cell.width - 25 : cell.x + 20;
            // Only a release is sent; that is enough to select the row or to press its icon.
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, 0, 0, x, cell.y + cell.height / 2, 1, false));
            return null;
        });
    }

    /** The radius field: the one number field of the screen without a name. */
    private static NumberField radiusField() throws Exception {
        Container panel = find(WorkpiecePanel.WORKPIECE_PANEL);
        // Takes the first match in a depth-first search of the panel.
        return onEdt(() -> (NumberField) findIn(panel, each -> each instanceof NumberField && each.getName() == null));
    }

    /** Renames the selected tool through its name picker; false when the picker refuses the name. */
    private static boolean rename(String name) throws Exception {
        AbstractButton button = find(EditNameView.EDITNAME);
        // Queued on the event thread rather than called here, so waiting on the picker does not
        // hold up the test thread.
        SwingUtilities.invokeLater(button::doClick);
        Window picker = null;
        // Polls every 50 ms, up to 100 times (about 5 s), for a showing window named TextPicker.
        for (int i = 0; picker == null && i < 100; i++) {
            Thread.sleep(50);
            picker = onEdt(() -> {
                for (Window each : Window.getWindows()) {
                    if (each.isShowing() && "TextPicker".equals(each.getName())) {
                        return each;
                    }
                }
                return null;
            });
        }
        Window dialog = picker;
        return onEdt(() -> {
            ((JTextField) findIn(dialog, each -> "TextPicker.text".equals(each.getName()))).setText(name);
            AbstractButton ok = (AbstractButton) findIn(dialog, each -> "TextPicker.ok".equals(each.getName()));
            // The OK button being enabled is the picker's answer; when it is disabled, Cancel
            // closes the picker instead.
            boolean accepted = ok.isEnabled();
            (accepted ? ok : (AbstractButton) findIn(dialog, each -> "TextPicker.cancel".equals(each.getName()))).doClick();
            return accepted;
        });
    }

    /**
     * Depth-first pre-order search: each component is tested before its children, and null means
     * no match.
     */
    private static Component findIn(Container container, Predicate<Component> wanted) {
        for (Component each : container.getComponents()) {
            if (wanted.test(each)) {
                return each;
            }
            if (each instanceof Container) {
                Component found = findIn((Container) each, wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
