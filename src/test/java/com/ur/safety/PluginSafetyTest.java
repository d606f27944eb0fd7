/*
 * Runs against the example plug-in the program starts with and checks its safety equipment and
 * safety node through the Hardware screen, the node screen, the setup, the checksum, the
 * controller text and the installation file. Each test starts on a new, locked installation and
 * ends with the node locked and the Safety tab shown. Node gathers the node screen's password
 * panel, Apply, distance field and status label. controllerRunsTheSetup plays the controller's
 * part, reporting the current setup as running, which the node hears as a confirmation.
 * loadWithAnotherPluginsDevice edits a saved file to add a second device that shares index 0.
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.ur.i18n.TextResource;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.persistence.Options;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.polyscope.urcaps.example.ExampleSafetyURCap;
import com.ur.safety.security.SafetyPasswordPanel;
import com.ur.safety.urcapcontribution.URCapSafetyLock;
import com.ur.safety.urcapequipment.data.SafetyDeviceConfigurationParser;
import com.ur.safety.urcapequipment.domain.EquipmentID;
import com.ur.safety.urcapequipment.domain.SafetyDeviceConfiguration;
import com.ur.safety.urcapequipment.domain.SafetyEquipment;
import com.ur.safety.urcapequipment.domain.SafetyEquipmentContributionService;
import com.ur.urcap.api.contribution.installation.configuration.safety.ReadOnceSeed;
import com.ur.urcap.api.contribution.installation.configuration.safety.SafetyChecksum;
import com.ur.urcap.api.contribution.installation.configuration.safety.SafetyContributionConfiguration;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * With the example plug-in that the program starts with: its safety equipment switched
 * on on the Hardware screen goes into the setup, its checksum and its report page; its safety node
 * locks and unlocks, reports its edits to Apply and hears the apply confirmed and reverted. Then
 * the rules they rest on: refused registrations, the controller's device block, and an
 * installation that also holds another plug-in's device (index shared) through the file and under
 * a node's apply.
 */
public class PluginSafetyTest {

    private static final String NODE_PASSWORD_PANEL = "urcap.SafetyPasswordPanel";
    private static final String NODE_CONTROLS = "urcap.SafetyControlsCard";
    /**
     * The scanner's UUID is derived from the example's seed through EquipmentID; it keys the
     * device in the setup, in component names and in the file.
     */
    private static final UUID SCANNER = new EquipmentID(new ReadOnceSeed(ExampleSafetyURCap.SCANNER_SEED)).asUUID();
    /** Another plug-in's device, as an installation made on another robot may hold it. */
    private static final UUID OTHER = UUID.fromString("3f2504e0-4f89-11d3-9a0c-0305e82c3301");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startOnANewInstallationLocked() throws Exception {
        newInstallationLocked();
    }

    /** The node locked again, and back to the Safety screens, which the node's screen hides. */
    @After
    public void nodeLockedAndBackToTheSafetyScreens() throws Exception {
        // Locks the node only if a test left it unlocked, then returns to the Safety tab.
        if (!get(URCapSafetyLock.class).isLocked()) {
            Node.open().lock();
        }
        click(get(TextResource.class).installationTabSafety());
    }

    /**
     * Keyed by UUID; Collectors.toMap throws on a duplicate key, so two entries for one device
     * would fail the test.
     */
    private static Map<UUID, SafetyEquipment> devicesInSetup() throws Exception {
        return setup().getComponent(SafetyDeviceConfiguration.class).getSafetyDevices().stream()
                .collect(Collectors.toMap(SafetyEquipment::getUuid, each -> each));
    }

    /**
     * The service returns the checksum as a decimal string, parsed to a long so values can be
     * compared.
     */
    private static long checksum() throws Exception {
        return Long.parseLong(get(SafetySettingsLookupService.class).generateChecksum(setup()));
    }

    private static void clickOnEdt(AbstractButton button) throws Exception {
        onEdt(() -> {
            button.doClick();
            return null;
        });
    }

    private static void type(JTextField field, String text) throws Exception {
        onEdt(() -> {
            field.setText(text);
            return null;
        });
    }

    /** The controller's part: it reports that it runs a setup with the current setup's content. */
    private static void controllerRunsTheSetup() throws Exception {
        SafetySetup running = get(SafetySetup.class);
        Options options = new Options();
        // The current setup is copied through Options into the SafetySetup the injector supplies,
        // and the caretaker receives it on the event thread.
        setup().copyTo(options);
        running.readFrom(options);
        onEdt(() -> {
            get(SafetySettingsLookupService.class).getCaretaker().setSafetySetupFromController(running);
            return null;
        });
    }

    /**
     * Looks only at direct children and fails the test if none has the name.
     */
    private static <T extends Component> T inside(Container container, String name) throws Exception {
        return onEdt(() -> {
            for (Component each : container.getComponents()) {
                if (name.equals(each.getName())) {
                    @SuppressWarnings("unchecked")
                    T found = (T) each;
                    return found;
                }
            }
            throw new AssertionError("No component named " + name);
        });
    }

    /** The example's node screen: the module's password panel and Apply, the node's own field and status. */
    private record Node(SafetyPasswordPanel password, AbstractButton apply, JTextField distance, JLabel status) {

        /**
         * Opens the node's screen through its tab, then finds the module's password panel and
         * controls card and the node's own field and label by name.
         */
        static Node open() throws Exception {
            click(ExampleSafetyURCap.INFORMATION.getName());
            return new Node(find(NODE_PASSWORD_PANEL), ((SafetyControlsCard) find(NODE_CONTROLS)).getApplyButton(),
                    find(ExampleSafetyURCap.DISTANCE_FIELD), find(ExampleSafetyURCap.STATUS_LABEL));
        }

        void unlock() throws Exception {
            // Entering the password in the node's own panel unlocks it.
            enter(password.getPasswordField(), TestProgram.PASSWORD);
        }

        void lock() throws Exception {
            clickOnEdt(inside(password, SafetyPasswordPanel.LOCK));
        }
    }

    /**
     * Loads an installation that holds the example's scanner and another plug-in's device, both
     * at index 0 (each plug-in's first device): the file that the program saves with the scanner
     * switched on, with the other device's section added.
     */
    private void loadWithAnotherPluginsDevice() throws Exception {
        SafetyEquipmentContributionService equipment = get(SafetyEquipmentContributionService.class);
        // The scanner is switched on before saving, so the file holds its device section.
        onEdt(() -> {
            equipment.enableDevice(equipment.getSafetyDevice(SCANNER));
            return null;
        });
        File file = folder.newFile();
        get(RobotInstallationSite.class).save(file);
        // The device count goes from 1 to 2, and a SafetyDevice1 section for the other device,
        // with index 0 and checksum 77, is inserted before SafetyDevice0.
        String text = Files.readString(file.toPath(), StandardCharsets.UTF_8)
                .replace("numberOfEnabledDevices = 1\n", "numberOfEnabledDevices = 2\n")
                .replace("[SafetyDevice0]\n", "[SafetyDevice1]\nsafetyDeviceIndex = 0\nsafetyDeviceName = Other Light Curtain\n"
                        + "safetyDeviceUUID = " + OTHER + "\nsafetyDeviceChecksum = 77\nId = " + OTHER
                        + "\nOwnerId = com.example.other\nOwnerDisplayName = Other Equipment - Other Vendor\n[SafetyDevice0]\n");
        Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
        // The file's CRC is renewed after the edit so it matches the changed text.
        TestProgram.renewCrc(file);
        // A new installation comes first, so the devices checked next can only come from the file.
        newInstallationLocked();
        get(RobotInstallationSite.class).load(file);
        assertEquals(Set.of(SCANNER, OTHER), devicesInSetup().keySet());
    }

    @Test
    public void registeredEquipmentSwitchedOnOnTheHardwareScreenGoesIntoTheSetupItsChecksumAndReport() throws Exception {
        click(get(SafetyTextResource.class).safetyTabHardware());
        // The toggle's name is the scanner UUID plus ".deviceEnablement"; its text shows the
        // owner's display name above the device name.
        AbstractButton toggle = find(SCANNER + ".deviceEnablement");
        assertTrue(toggle.getText(), toggle.getText().contains("Example Safety Equipment - Example Vendor</font><br>"
                + ExampleSafetyURCap.SCANNER));
        // While safety is locked the toggle is off; the checksum with no device is kept for
        // comparison later.
        assertFalse(toggle.isEnabled());
        long off = checksum();

        unlock(TestProgram.PASSWORD);
        // Switching on adds only the scanner, with the checksum of the factory distance, and
        // changes the setup checksum.
        clickOnEdt(toggle);
        SafetyEquipment scanner = devicesInSetup().get(SCANNER);
        assertEquals(Set.of(SCANNER), devicesInSetup().keySet());
        assertEquals(ExampleSafetyURCap.checksumOf(ExampleSafetyURCap.FACTORY_DISTANCE), scanner.getChecksum());
        assertNotEquals(off, checksum());
        String page = null;
        for (SafetySetupToHtmlContribution each : get(Key.get(new TypeLiteral<Set<SafetySetupToHtmlContribution>>() {}))) {
            HTMLPage contributed = each.createContributedPage(setup(), false);
            if (contributed.getPageTitle().equals(get(SafetyTextResource.class).safetyEquipment())) {
                page = contributed.getContent();
            }
        }
        // The equipment page lists device name, UUID and checksum as consecutive cells.
        assertTrue(page, page.contains("<td>" + ExampleSafetyURCap.SCANNER + "</td><td>" + SCANNER + "</td><td>"
                + scanner.getChecksumAsString() + "</td>"));

        // Switching off removes the device and restores exactly the checksum with no device.
        clickOnEdt(toggle);
        assertTrue(devicesInSetup().isEmpty());
        assertEquals(off, checksum());
    }

    @Test
    public void aNodeUnlocksReportsItsEditsToApplyAndHearsTheApplyConfirmedAndReverted() throws Exception {
        SafetyEquipmentContributionService equipment = get(SafetyEquipmentContributionService.class);
        onEdt(() -> {
            equipment.enableDevice(equipment.getSafetyDevice(SCANNER));
            return null;
        });
        // The controller reports running the setup with the scanner on before the node screen
        // opens.
        controllerRunsTheSetup();
        Node node = Node.open();
        AbstractButton apply = node.apply();
        JTextField distance = node.distance();
        // While locked, both Apply and the distance field are off.
        assertFalse(apply.isEnabled());
        assertFalse(distance.isEnabled());

        node.unlock();
        assertTrue(distance.isEnabled());
        assertTrue(apply.isEnabled());
        // Typed but not committed, the edit turns Apply off; Enter commits it and Apply comes back
        // on.
        type(distance, "650");
        assertFalse(apply.isEnabled());
        onEdt(() -> {
            distance.postActionEvent();
            return null;
        });
        assertTrue(apply.isEnabled());

        // Apply writes the checksum of 650 into the scanner's setup entry and the node shows
        // Applying; the controller's next report turns this into Confirmed.
        clickOnEdt(apply);
        assertEquals(ExampleSafetyURCap.checksumOf("650"), devicesInSetup().get(SCANNER).getChecksum());
        assertEquals("Applying 650 mm", node.status().getText());
        controllerRunsTheSetup();
        assertEquals("Confirmed 650 mm", node.status().getText());

        // Locking with an edit in progress asks to revert it; the node gets its confirmed value back.
        type(distance, "800");
        assertFalse(apply.isEnabled());
        node.lock();
        assertEquals("Reverted to 650 mm", node.status().getText());
        // After the revert the field shows 650 again and is off, and the module lock is locked
        // too.
        assertEquals("650", distance.getText());
        assertFalse(distance.isEnabled());
        assertTrue(get(URCapSafetyLock.class).isLocked());
    }

    @Test
    public void emptyOrMissingArgumentsAndAnyFurtherEquipmentAreRefused() throws Exception {
        SafetyContributionConfiguration configuration = get(SafetyContributionConfiguration.class);
        ReadOnceSeed seed = new ReadOnceSeed("further");
        SafetyChecksum checksum = new SafetyChecksum(1);
        // Empty or null name, null seed and null checksum are each refused with
        // IllegalArgumentException, not the IllegalStateException a valid further registration
        // gets.
        assertThrows(IllegalArgumentException.class, () -> configuration.registerSafetyEquipment("", seed, checksum));
        assertThrows(IllegalArgumentException.class, () -> configuration.registerSafetyEquipment(null, seed, checksum));
        assertThrows(IllegalArgumentException.class, () -> configuration.registerSafetyEquipment("Further", null, checksum));
        assertThrows(IllegalArgumentException.class, () -> configuration.registerSafetyEquipment("Further", seed, null));
        // With dynamic safety limits on, one device in all: the example's light curtain was refused
        // at start, and so is any further device.
        assertThrows(IllegalStateException.class, () -> configuration.registerSafetyEquipment("Further", seed, checksum));
        // After a new installation, the registered devices are still the scanner alone.
        newInstallationLocked();
        assertEquals(List.of(SCANNER), get(SafetyEquipmentContributionService.class).getDevices().stream()
                .map(SafetyEquipment::getUuid).collect(Collectors.toList()));
    }

    @Test
    public void theControllersDeviceBlockIsReadFromVersion5_9On() throws Exception {
        // 22 bytes: device count 1, index 3, the UUID as two big-endian longs, then four checksum
        // bytes read as the little-endian value 0xf1020304.
        ByteBuffer block = ByteBuffer.allocate(22);
        block.put((byte) 1).put((byte) 3).putLong(SCANNER.getMostSignificantBits()).putLong(SCANNER.getLeastSignificantBits());
        block.put(new byte[] {0x04, 0x03, 0x02, (byte) 0xf1});
        SafetyDeviceConfigurationParser parser = get(SafetyDeviceConfigurationParser.class);
        parser.parse(new DataInputStream(new ByteArrayInputStream(block.array())), ChecksumVersion.VERSION_5_9);
        List<SafetyEquipment> devices = parser.getResult().getSafetyDevices();
        assertEquals(1, devices.size());
        assertEquals(SCANNER, devices.get(0).getUuid());
        assertEquals(3, devices.get(0).getIndex());
        assertEquals(0xf1020304L, devices.get(0).getChecksum().asLong());

        SafetyDeviceConfigurationParser older = get(SafetyDeviceConfigurationParser.class);
        // Under version 5.8 the block is not read, and the result stays null.
        older.parse(new DataInputStream(new ByteArrayInputStream(block.array())), ChecksumVersion.VERSION_5_8);
        assertNull(older.getResult());
    }

    @Test
    public void twoDevicesWithTheSameIndexAreSavedAndLoadedBackWithTheirChecksumsAndOwners() throws Exception {
        loadWithAnotherPluginsDevice();
        // The controller text holds both UUIDs although both devices have index 0.
        String controllerText = setup().writeAsString();
        assertTrue(controllerText, controllerText.contains("safetyDeviceUUID = " + SCANNER)
                && controllerText.contains("safetyDeviceUUID = " + OTHER));
        File resaved = folder.newFile();
        get(RobotInstallationSite.class).save(resaved);
        newInstallationLocked();
        get(RobotInstallationSite.class).load(resaved);

        Map<UUID, SafetyEquipment> devices = devicesInSetup();
        assertEquals(Set.of(SCANNER, OTHER), devices.keySet());
        assertEquals(ExampleSafetyURCap.checksumOf(ExampleSafetyURCap.FACTORY_DISTANCE), devices.get(SCANNER).getChecksum());
        assertEquals(77, devices.get(OTHER).getChecksum().asLong());
        assertEquals("Other Equipment - Other Vendor", setup().getComponent(SafetyDeviceConfiguration.class)
                .getEquipmentRegistrar(OTHER).getOwnerDisplayName());
    }

    @Test
    public void aNodesAppliedChecksumGoesToItsOwnEquipmentWhenAnotherPluginsIsOnToo() throws Exception {
        // With both devices loaded, applying 700 on the node changes only the scanner; the other
        // device keeps 77 although both share index 0.
        loadWithAnotherPluginsDevice();
        Node node = Node.open();
        node.unlock();
        enter(node.distance(), "700");
        clickOnEdt(node.apply());

        Map<UUID, SafetyEquipment> devices = devicesInSetup();
        assertEquals(ExampleSafetyURCap.checksumOf("700"), devices.get(SCANNER).getChecksum());
        assertEquals(77, devices.get(OTHER).getChecksum().asLong());
    }
}
