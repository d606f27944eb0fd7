/*
 * Drives the Planes and Tool Direction screens through the window and checks what they leave in
 * the setup, then checks the planes' data outside the screens: the installation file, the
 * controller text, the controller stream merged across modes, the report page and the plane
 * geometry taken from a feature. Every test starts on a new, locked installation, and the screen
 * tests open the Planes tab and unlock it first. The list is worked by synthetic mouse releases on
 * a row's name or delete icon, with every Swing read or write going through onEdt. planes() is
 * fetched again each time, because a new or loaded installation replaces the component.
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
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.ur.math.Length;
import com.ur.monitor.model.Pose6d;
import com.ur.monitor.model.Vector3;
import com.ur.polyscope.geomfeature.BaseSpatialFeature;
import com.ur.polyscope.geomfeature.FeatureSettings;
import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.polyscope.visualizer.geomfeature.FeaturesLookup;
import com.ur.polyscope.visualizer.geomfeature.GeomFeature;
import com.ur.safety.boundaries.core.BoundaryPlane;
import com.ur.safety.boundaries.core.HessianNormalFormPlane;
import com.ur.safety.boundaries.core.SafetyBoundaries;
import com.ur.safety.boundaries.domain.BoundariesMessageParser;
import com.ur.safety.boundaries.externalapi.BoundariesPresenter.UIBoundary;
import com.ur.safety.boundaries.infrastructure.BoundariesPanelImpl;
import com.ur.safety.security.SafetyLock;
import com.ur.safety.tolerances.SafetyComplianceTolerances;
import com.ur.safety.workpiece.infrastructure.EditNameView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Planes screen from the window, the planes' data beside it (file, controller text and
 * stream, report page) and the plane geometry it rests on.
 */
public class PlanesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startOnANewInstallationLocked() throws Exception {
        // Each test begins on a fresh, locked installation, so planes and lock state from an
        // earlier test never carry over.
        newInstallationLocked();
    }

    private static void openPlanesUnlocked() throws Exception {
        // The tab is chosen by its translated title, then unlocked with the test password so edits
        // are allowed.
        click(get(com.ur.i18n.TextResource.class).safetyTabPlanes());
        unlock(TestProgram.PASSWORD);
    }

    private static SafetyBoundaries planes() throws Exception {
        return setup().getComponent(SafetyBoundaries.class);
    }

    private static GeomFeature base() throws Exception {
        // The first feature that is a base feature; next() throws if none is registered.
        return (GeomFeature) get(FeaturesLookup.class).getFeaturesBy(each -> each instanceof BaseSpatialFeature).iterator().next();
    }

    /** Releases the mouse on a row of the planes list, on its name or on its delete icon. */
    private static void release(JList<?> list, int row, boolean onDelete) throws Exception {
        onEdt(() -> {
            // Painting lays the row renderer out, as the screen does, so its icons have places.
            list.paint(new BufferedImage(list.getWidth(), list.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
            // The cell bounds are read after painting so they match the laid-out rows.
            Rectangle cell = list.getCellBounds(row, row);
            // The delete icon is hit 18 pixels in from the cell's right edge and the name 3 pixels
            // in from its left edge, both at the row's vertical middle.
            int x = onDelete ? cell.x + cell.width - 18 : cell.x + 3;
            // Only a release event is sent, with click count 1; no press precedes it.
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, 0, 0, x, cell.y + cell.height / 2, 1, false));
            return null;
        });
    }

    /**
     * Counts only plane entries in the list model, so the add row, which is not a UIBoundary, is
     * left out.
     */
    private static int shownPlanes(JList<?> list) throws Exception {
        return onEdt(() -> {
            int count = 0;
            for (int i = 0; i < list.getModel().getSize(); i++) {
                count += list.getModel().getElementAt(i) instanceof UIBoundary ? 1 : 0;
            }
            return count;
        });
    }

    /**
     * Selects the first item whose string form matches the given item, so both strings such as
     * "Base" and enum values can be passed; fails if none matches.
     */
    private static void choose(String comboName, Object item) throws Exception {
        JComboBox<?> combo = find(comboName);
        onEdt(() -> {
            for (int i = 0; i < combo.getItemCount(); i++) {
                if (String.valueOf(combo.getItemAt(i)).equals(String.valueOf(item))) {
                    combo.setSelectedIndex(i);
                    return null;
                }
            }
            throw new AssertionError("No item " + item);
        });
    }

    @Test
    public void anAddedPlaneTakesFeatureModeDisplacementAndFlangeIntoTheSetupAndDeleteResetsIt() throws Exception {
        openPlanesUnlocked();
        JList<?> list = find(BoundariesPanelImpl.SAFETY_PLANES_LIST);
        // Releasing on row 0 of an empty list adds the first plane through the add row, named with
        // the header and number 1.
        release(list, 0, false);
        assertEquals(1, shownPlanes(list));
        BoundaryPlane plane = planes().getBoundaryPlane(0);
        assertSame(plane, ((UIBoundary) list.getModel().getElementAt(0)).asBoundaryPlane());
        assertEquals(get(SafetyTextResource.class).safetyHeaderName() + " 1", plane.getName());

        choose(BoundariesPanelImpl.FEATURES_COMBO_BOX, "Base");
        // A plane just given a feature starts in both modes, before the mode combo sets it to
        // normal.
        assertEquals(SafetyLimitMode.BOTH, plane.getSafetyMode());
        choose(BoundariesPanelImpl.SAFETY_MODES_COMBO_BOX, SafetyLimitMode.NORMAL);
        // 50 typed in mm is stored as 0.05 m, both as displacement and, for this Base plane with
        // normal (0, 0, 1), as the distance to origin.
        enter(find(BoundariesPanelImpl.DISPLACEMENT_FIELD), "50");
        AbstractButton flange = find(BoundariesPanelImpl.RESTRICT_TOOL_FLANGE_CHECKBOX);
        onEdt(() -> {
            // The flange box starts checked, so one click clears the restriction.
            flange.doClick();
            return null;
        });

        assertEquals(SafetyLimitMode.NORMAL, plane.getSafetyMode());
        assertEquals(base().getId(), plane.getSourceFeatureId());
        assertEquals(new Vector3(0, 0, 1), plane.getPlaneParameters().getPlaneNormal());
        assertEquals(0.05, plane.getPlaneParameters().getDistanceToOrigin().getIn(Length.Unit.SI), 1e-9);
        assertEquals(0.05, plane.getDisplacement().getIn(Length.Unit.SI), 1e-9);
        assertFalse(plane.getExtension(BoundaryPlane.FlangeExtension.class).isFlangeRestricted());

        // Deleting keeps the plane slot but leaves it undefined, disabled and flange-restricted
        // again.
        release(list, 0, true);
        assertEquals(0, shownPlanes(list));
        assertTrue(plane.isUndefined());
        assertEquals(SafetyLimitMode.DISABLED, plane.getSafetyMode());
        assertTrue(plane.getExtension(BoundaryPlane.FlangeExtension.class).isFlangeRestricted());
    }

    /** The text field of the showing number field of that name. */
    private static JTextField textOf(String numberFieldName) throws Exception {
        Container numberField = find(numberFieldName);
        // Component 0 of a number field is its text field; component 1, read for the deviation
        // below, is its unit label.
        return onEdt(() -> (JTextField) numberField.getComponent(0));
    }

    /**
     * Types the text into the number field without committing it and tells whether Apply is
     * enabled while it shows, then commits it with Enter.
     */
    private static boolean applyEnabledWhileTyped(String fieldName, String text) throws Exception {
        JTextField field = textOf(fieldName);
        AbstractButton apply = find(SafetyControlsCard.APPLY_SETTINGS);
        // setText alone does not commit, so Apply is read while the uncommitted text shows;
        // postActionEvent then commits it as Enter would.
        boolean enabled = onEdt(() -> {
            field.setText(text);
            return apply.isEnabled();
        });
        onEdt(() -> {
            field.postActionEvent();
            return null;
        });
        return enabled;
    }

    @Test
    public void aDisplacementOrDeviationOutsideItsRangeTurnsApplyOffWhileShownAndNeverReachesTheSetup() throws Exception {
        // A test controller connects and sends default compliance tolerances; try-with-resources
        // closes the connection before the screen is used.
        try (TestController controller = TestController.connect()) {
            controller.message(2, ControllerTest.tolerancesOf(new SafetyComplianceTolerances()));
        }
        openPlanesUnlocked();
        release(find(BoundariesPanelImpl.SAFETY_PLANES_LIST), 0, false);
        choose(BoundariesPanelImpl.FEATURES_COMBO_BOX, "Base");
        // 6000 mm is out of range: Apply goes off while it shows, the committed text leaves the
        // setup displacement at 0, and Apply is on again afterwards.
        assertFalse(applyEnabledWhileTyped(BoundariesPanelImpl.DISPLACEMENT_FIELD, "6000"));
        assertEquals(0, planes().getBoundaryPlane(0).getDisplacement().getIn(Length.Unit.SI), 0);
        assertTrue(((AbstractButton) find(SafetyControlsCard.APPLY_SETTINGS)).isEnabled());

        click(get(com.ur.i18n.TextResource.class).safetyTabToolDirection());
        choose(BoundariesPanelImpl.FEATURES_COMBO_BOX, "Base");
        // The setup's deviation is kept to check that the rejected 200 leaves it unchanged.
        double deviation = planes().getToolOrientationLimit().getMaximumTcpOrientationDeviation();
        // The default tolerance, 0.01745329 rad, is shown as 1.0 degree, not cut to 0.
        Container deviationField = find(BoundariesPanelImpl.DEVIATION_INPUT);
        String unit = onEdt(() -> ((JLabel) deviationField.getComponent(1)).getText());
        // The label must contain the text resource's one-decimal rendering of 1.0, trimmed of
        // spaces.
        assertTrue(unit, unit.contains(get(SafetyTextResource.class).minusToleranceOneDecimal(1.0, "").trim()));
        assertFalse(applyEnabledWhileTyped(BoundariesPanelImpl.DEVIATION_INPUT, "200"));
        assertEquals(deviation, planes().getToolOrientationLimit().getMaximumTcpOrientationDeviation(), 1e-9);
        assertTrue(((AbstractButton) find(SafetyControlsCard.APPLY_SETTINGS)).isEnabled());
    }

    @Test
    public void theDisplacementFieldShowsTheSelectedPlanesDisplacement() throws Exception {
        openPlanesUnlocked();
        JList<?> list = find(BoundariesPanelImpl.SAFETY_PLANES_LIST);
        // Each pass releases on the row just past the shown planes, which is the add row, so two
        // planes are added with 150 and -200 mm.
        for (String each : new String[] {"150", "-200"}) {
            release(list, shownPlanes(list), false);
            choose(BoundariesPanelImpl.FEATURES_COMBO_BOX, "Base");
            enter(find(BoundariesPanelImpl.DISPLACEMENT_FIELD), each);
        }
        String[] shown = new String[3];
        // Row 2 is the add row again, so this loop adds a third plane whose field shows 0; each
        // release selects its row before the field is read.
        for (int row = 0; row < 3; row++) {
            release(list, row, false);
            shown[row] = textOf(BoundariesPanelImpl.DISPLACEMENT_FIELD).getText();
        }
        assertArrayEquals(new String[] {"150", "-200", "0"}, shown);
    }

    @Test
    public void eightPlanesAtMostNewOnesTakeTheLowestFreeNumberLockingStopsEditsAndALoadResetsTheList() throws Exception {
        openPlanesUnlocked();
        JList<?> list = find(BoundariesPanelImpl.SAFETY_PLANES_LIST);
        // With k planes shown the add row sits at row k, so releasing rows 0 to 7 in turn adds
        // eight planes.
        for (int row = 0; row < 8; row++) {
            release(list, row, false);
        }
        assertEquals(8, shownPlanes(list));
        // At eight planes the model holds no add row, so no ninth can be added.
        assertEquals("no add row", 8, list.getModel().getSize());

        String header = get(SafetyTextResource.class).safetyHeaderName();
        // Row 2 is selected, then deleted through its icon, freeing number 3.
        release(list, 2, false);
        release(list, 2, true);
        assertEquals(7, shownPlanes(list));
        // Row 7 is the add row again, and the new plane takes number 3, the lowest free one, in
        // slot 2.
        release(list, 7, false);
        assertEquals(header + " 3", planes().getBoundaryPlane(2).getName());

        // Locking runs on the event thread; afterwards the feature combo is off and a delete
        // release changes nothing.
        onEdt(() -> {
            get(SafetyLock.class).lockSafety();
            return null;
        });
        assertFalse(((JComboBox<?>) find(BoundariesPanelImpl.FEATURES_COMBO_BOX)).isEnabled());
        release(list, 7, true);
        assertEquals(8, shownPlanes(list));

        // A new installation replaces the setup, and the list follows it to no planes.
        onEdt(() -> {
            get(RobotInstallationSite.class).createNewInstallation();
            return null;
        });
        assertEquals(0, shownPlanes(list));
    }

    @Test
    public void renameTakesNamesOfOneToFifteenCharacters() throws Exception {
        openPlanesUnlocked();
        release(find(BoundariesPanelImpl.SAFETY_PLANES_LIST), 0, false);
        AbstractButton rename = find(EditNameView.EDITNAME);
        // The click is queued without waiting for it, so the test thread stays free to look for
        // the picker window the click opens.
        SwingUtilities.invokeLater(rename::doClick);
        Window picker = null;
        // Polls up to 100 times at 50 ms, about 5 seconds, for a showing window named TextPicker;
        // if several match, the last one found wins.
        for (int i = 0; i < 100 && picker == null; i++) {
            Thread.sleep(50);
            for (Window each : Window.getWindows()) {
                picker = each.isShowing() && "TextPicker".equals(each.getName()) ? each : picker;
            }
        }
        assertNotNull(picker);
        Window dialog = picker;
        boolean[] okEnabled = new boolean[3];
        onEdt(() -> {
            JTextField text = (JTextField) named(dialog, "TextPicker.text");
            AbstractButton ok = (AbstractButton) named(dialog, "TextPicker.ok");
            text.setText("");
            okEnabled[0] = ok.isEnabled();
            // "Sixteen chars ab" has 16 characters and is refused like the empty text; "Fifteen
            // chars a" has 15 and is accepted.
            text.setText("Sixteen chars ab");
            okEnabled[1] = ok.isEnabled();
            text.setText("Fifteen chars a");
            okEnabled[2] = ok.isEnabled();
            // OK is clicked with the 15-character text still shown, which becomes the plane's
            // name.
            ok.doClick();
            return null;
        });
        assertFalse(okEnabled[0]);
        assertFalse(okEnabled[1]);
        assertTrue(okEnabled[2]);
        assertEquals("Fifteen chars a", planes().getBoundaryPlane(0).getName());
    }

    /**
     * Depth-first search through nested containers; returns the first component with that name, or
     * null.
     */
    private static Component named(Container container, String name) {
        for (Component each : container.getComponents()) {
            Component found = name.equals(each.getName()) ? each
                    : each instanceof Container ? named((Container) each, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Plane 0: Base, both modes, 50 mm, elbow free. Plane 1: Base, trigger, -100 mm, flange free. */
    private static void twoPlanesFromBase() throws Exception {
        BoundaryPlane both = planes().getBoundaryPlane(0);
        // Both planes take the base feature's plane. Plane 0 keeps its flange restriction and
        // drops the elbow; plane 1 keeps the elbow and drops the flange, which the text and report
        // tests read back.
        both.copyFromGeomFeature(base());
        both.setSafetyMode(SafetyLimitMode.BOTH);
        both.setDisplacement(Length.from(0.05, Length.Unit.SI));
        both.setName("Floor");
        both.getExtension(BoundaryPlane.ElbowExtension.class).setElbowRestricted(false);
        BoundaryPlane trigger = planes().getBoundaryPlane(1);
        trigger.copyFromGeomFeature(base());
        trigger.setSafetyMode(SafetyLimitMode.TRIGGER);
        trigger.setDisplacement(Length.from(-0.1, Length.Unit.SI));
        trigger.getExtension(BoundaryPlane.FlangeExtension.class).setFlangeRestricted(false);
    }

    @Test
    public void planesSavedWithTheInstallationLoadBackTheSame() throws Exception {
        twoPlanesFromBase();
        SafetyBoundaries saved = planes();
        // Save, new installation, load: the new installation must differ from the saved component,
        // so equality after the load shows the file carried the planes back.
        File file = folder.newFile("planes.installation");
        get(RobotInstallationSite.class).save(file);
        get(RobotInstallationSite.class).createNewInstallation();
        assertNotEquals(saved, planes());

        get(RobotInstallationSite.class).load(file);
        assertEquals(saved, planes());
        // completelyEquals is checked as well as equals, and plane 1's negative displacement is
        // compared directly.
        assertTrue(saved.completelyEquals(planes()));
        assertEquals(-0.1, planes().getBoundaryPlane(1).getDisplacement().getIn(Length.Unit.SI), 1e-9);
    }

    @Test
    public void controllerTextHoldsEachPlaneInTheSectionsOfItsModesWithItsRestrictions() throws Exception {
        twoPlanesFromBase();
        String text = setup().writeAsString();

        String normal = section(text, "NormalModeSafetyLimits");
        String reduced = section(text, "ReducedModeSafetyLimits");
        String trigger = section(text, "ReducedModeTriggerPlanes");
        // A plane entry is normal x, y, z, distance, then an elbow flag and a flange flag: plane 0
        // has elbow off and flange on, giving 0, 1; plane 1 has elbow on and flange off, giving 1,
        // 0.
        assertTrue(normal, normal.contains("plane0 = [0.0, 0.0, 1.0, 0.05, 0, 1]"));
        assertTrue(reduced, reduced.contains("plane0 = [0.0, 0.0, 1.0, 0.05, 0, 1]"));
        // A plane is written only in the sections of its modes; elsewhere its slot is all zeros,
        // as plane 0 in the trigger section and plane 1 in the normal one show.
        assertTrue(trigger, trigger.contains("plane0 = [0.0, 0.0, 0.0, 0.0, 0, 0]"));
        assertTrue(normal, normal.contains("plane1 = [0.0, 0.0, 0.0, 0.0, 0, 0]"));
        assertTrue(trigger, trigger.contains("plane1 = [0.0, 0.0, 1.0, -0.1, 1, 0]"));
        // All eight slots, plane0 to plane7, are written even when unused.
        assertTrue(normal, normal.contains("plane7 = [0.0, 0.0, 0.0, 0.0, 0, 0]"));
        assertFalse(trigger, trigger.contains("tcpOrientationVector"));
    }

    /**
     * Cuts out a section from the "[name]" header to the next line that starts with '[', or to the
     * end; fails if the header is missing.
     */
    private static String section(String text, String name) {
        int start = text.indexOf("[" + name + "]");
        assertTrue(text, start >= 0);
        int end = text.indexOf("\n[", start + 1);
        return end < 0 ? text.substring(start) : text.substring(start, end);
    }

    @Test
    public void controllerStreamMergesTheModesAndMarksConflictingPlanesInvalid() throws Exception {
        // Plane 0 in normal and reduced alike, plane 1 a trigger, plane 2 differing between normal
        // and reduced, plane 3 normal and trigger.
        ByteBuffer stream = ByteBuffer.allocate(3 * (2 + 8 * 16) + 2 * 16).order(ByteOrder.LITTLE_ENDIAN);
        // Each block is an elbow bit byte, a flange bit byte and eight planes of four floats: 2 +
        // 128 = 130 bytes. Three blocks plus two 16-byte orientation vectors make 422 bytes. Bit i
        // marks plane i, so 0b01 is plane 0 and 0b10 plane 1.
        planeBlock(stream, 0b01, 0b00, new float[][] {{0, 0, 1, 0.05f}, {}, {0, 1, 0, 0.2f}, {1, 0, 0, 0}});
        planeBlock(stream, 0b01, 0b00, new float[][] {{0, 0, 1, 0.05f}, {}, {0, 1, 0, 0.3f}, {}});
        planeBlock(stream, 0b00, 0b10, new float[][] {{}, {1, 0, 0, -0.1f}, {}, {1, 0, 0, 0}});
        // One tool orientation vector per mode, axis (0, 0, 1) and 360 degrees; the test expects a
        // disabled tool limit from them.
        for (int mode = 0; mode < 2; mode++) {
            stream.putFloat(0).putFloat(0).putFloat(1).putFloat((float) Math.toRadians(360));
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(stream.array()));
        BoundariesMessageParser parser = get(BoundariesMessageParser.class);
        // The five parsers share the stream and must read in this order: normal planes, reduced
        // planes, trigger planes, then the two orientation vectors.
        parser.normalModeLimits0BoundariesParser().parse(in, ChecksumVersion.VERSION_5_9);
        parser.reducedModeLimits0BoundariesParser().parse(in, ChecksumVersion.VERSION_5_9);
        parser.triggerPlanesParser().parse(in, ChecksumVersion.VERSION_5_9);
        parser.normalModeLimits1BoundariesParser().parse(in, ChecksumVersion.VERSION_5_9);
        parser.reducedModeLimits1BoundariesParser().parse(in, ChecksumVersion.VERSION_5_9);

        // The merged result is taken from the trigger planes parser.
        SafetyBoundaries result = parser.triggerPlanesParser().getResult();
        BoundaryPlane both = result.getBoundaryPlane(0);
        // Plane 0 has the same values in normal and reduced, so it becomes BOTH; its elbow bit is
        // set and its flange bit clear.
        assertEquals(SafetyLimitMode.BOTH, both.getSafetyMode());
        assertEquals(0.05, both.getPlaneParameters().getDistanceToOrigin().getIn(Length.Unit.SI), 1e-6);
        assertTrue(both.getExtension(BoundaryPlane.ElbowExtension.class).isElbowRestricted());
        assertFalse(both.getExtension(BoundaryPlane.FlangeExtension.class).isFlangeRestricted());
        BoundaryPlane trigger = result.getBoundaryPlane(1);
        assertEquals(SafetyLimitMode.TRIGGER, trigger.getSafetyMode());
        assertEquals(new Vector3(1, 0, 0), trigger.getPlaneParameters().getPlaneNormal());
        assertTrue(trigger.getExtension(BoundaryPlane.FlangeExtension.class).isFlangeRestricted());
        // Plane 2 differs between normal (0.2) and reduced (0.3), and plane 3 sits in both normal
        // and trigger. Both come back DISABLED, and the whole result is marked invalid for the
        // screens.
        assertEquals(SafetyLimitMode.DISABLED, result.getBoundaryPlane(2).getSafetyMode());
        assertEquals(SafetyLimitMode.DISABLED, result.getBoundaryPlane(3).getSafetyMode());
        assertEquals(SafetyLimitMode.DISABLED, result.getToolOrientationLimit().getSafetyMode());
        assertFalse(result.isValidGuiConfiguration());
    }

    /**
     * Writes one block; missing or empty entries are written as four zeros, so every block holds
     * exactly eight planes.
     */
    private static void planeBlock(ByteBuffer stream, int elbowBits, int flangeBits, float[][] planes) {
        stream.put((byte) elbowBits).put((byte) flangeBits);
        for (int i = 0; i < 8; i++) {
            float[] plane = i < planes.length && planes[i].length == 4 ? planes[i] : new float[4];
            for (float each : plane) {
                stream.putFloat(each);
            }
        }
    }

    @Test
    public void reportPageHasOneRowPerDefinedPlaneWithACellUnderEveryHeader() throws Exception {
        twoPlanesFromBase();
        SafetyTextResource text = get(SafetyTextResource.class);
        String content = null;
        for (SafetySetupToHtmlContribution each : get(Key.get(new TypeLiteral<Set<SafetySetupToHtmlContribution>>() {}))) {
            HTMLPage page = each.createContributedPage(setup(), false);
            // Keeps the content of the page titled as the Planes tab; it stays null if no page
            // matches.
            content = page.getPageTitle().equals(text.safetyTabPlanes()) ? page.getContent() : content;
        }
        assertTrue(content, content.contains("Floor"));
        // Vectors appear with &nbsp; inside, so the test matches their HTML form.
        assertTrue(content, content.contains("[0,&nbsp;0, 1,&nbsp;0.05]"));
        assertTrue(content, content.contains("[0,&nbsp;0, 1,&nbsp;-0.1]"));
        // Plane 2 is undefined, so its name, with whitespace turned into &nbsp;, must not appear.
        assertFalse(content, content.contains(planes().getBoundaryPlane(2).getName().replaceAll("\\s", "&nbsp;")));

        // rows[0] is the text before the first row and rows[1] the header row; each later row must
        // hold one cell per header, 3 + 3 = 6.
        String[] rows = content.split("<tr");
        int headers = rows[1].split("<th").length - 1;
        assertEquals(3 + 3, headers);
        for (int row = 2; row < rows.length; row++) {
            assertEquals(rows[row], headers, rows[row].split("<td").length - 1);
        }
    }

    @Test
    public void aPlaneFromAFeatureFacesAgainstItsZAxisAndMovesOnlyByTheChangeOfDisplacement() throws Exception {
        // A taught plane at (0.1, 0.3, 0.2) turned 90 degrees about x: its z axis is -y.
        FeatureSettings features = get(InstallationComponentLookup.class).getComponent(FeatureSettings.class);
        GeomFeature taught = get(FeaturesLookup.class).getFeatureByUUID(
                features.addPlane("Table", new Pose6d(new double[] {0.1, 0.3, 0.2, Math.PI / 2, 0, 0}), new Pose6d()).getId());
        BoundaryPlane plane = planes().getBoundaryPlane(4);
        plane.copyFromGeomFeature(taught);
        plane.setSafetyMode(SafetyLimitMode.NORMAL);
        plane.setDisplacement(Length.from(0.01, Length.Unit.SI));

        // The plane faces against the feature's z axis (0, -1, 0), so its normal is (0, 1, 0).
        // Then d = -(n·p) + displacement = -0.3 + 0.01 = -0.29, and the taught point lies 0.3 -
        // 0.29 = 0.01 in front.
        HessianNormalFormPlane parameters = plane.getPlaneParameters();
        assertArrayEquals(new double[] {0, 1, 0}, parameters.getPlaneNormal().toDoubleArray(), 1e-9);
        assertEquals(-0.29, parameters.getDistanceToOrigin().getIn(Length.Unit.SI), 1e-9);
        assertEquals(0.01, parameters.getSignedDistance(new Vector3(0.1, 0.3, 0.2)).getIn(Length.Unit.SI), 1e-9);

        // A new displacement moves the plane by the change: -0.3 + 0.025 = -0.275. Copying again
        // from the same, unchanged feature leaves it at -0.275.
        plane.setDisplacement(Length.from(0.025, Length.Unit.SI));
        assertEquals(-0.275, plane.getPlaneParameters().getDistanceToOrigin().getIn(Length.Unit.SI), 1e-9);
        plane.copyFromGeomFeature(taught);
        assertEquals(-0.275, plane.getPlaneParameters().getDistanceToOrigin().getIn(Length.Unit.SI), 1e-9);
        assertFalse(plane.hasFeatureSourceChanged(taught));
        assertTrue(plane.isLimitDefined(SafetyLimitMode.NORMAL));
        assertFalse(plane.isLimitDefined(SafetyLimitMode.REDUCED));

        // Copying from null clears the source feature, undefines the plane and resets the
        // displacement to 0.
        plane.copyFromGeomFeature(null);
        assertNull(plane.getSourceFeatureId());
        assertTrue(plane.isUndefined());
        assertEquals(0, plane.getDisplacement().getIn(Length.Unit.SI), 0);
    }
}
