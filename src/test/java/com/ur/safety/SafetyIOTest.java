/*
 * Drives the Safety I/O screen through the shared TestProgram helpers and checks what each choice
 * leaves in the setup's SafetyIOConfiguration, the controller text and stream, the installation
 * file and the report page. Every test starts from a new, locked installation, so a test that
 * edits must unlock first, usually through openUnlocked. Boxes are looked up by a name built from
 * a panel constant, the pair index and the panel's simple class name. Selections and setup changes
 * run on the Swing thread through onEdt, and the configuration is read again from the setup after
 * each step rather than kept.
 */
package com.ur.safety;

import static com.ur.safety.TestProgram.click;
import static com.ur.safety.TestProgram.dialogsDuring;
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
import com.ur.polyscope.pin.ConfigurableIOPin;
import com.ur.polyscope.pin.actions.InputPinAction;
import com.ur.polyscope.pin.actions.OutputPinAction;
import com.ur.polyscope.pin.service.IOService;
import com.ur.polyscope.robot.configuration.robotidentification.RobotIdentification;
import com.ur.polyscope.robot.configuration.teachpendent.TPCapableProvider;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.resources.ViewImageResource;
import com.ur.safety.io.AbstractSafetyIOConfiguration.IOPair;
import com.ur.safety.io.SafetyIOConfiguration;
import com.ur.safety.io.SafetyIOConfigurationParser;
import com.ur.safety.io.SafetyIOInputFunction;
import com.ur.safety.io.SafetyIOMenuExtension;
import com.ur.safety.io.SafetyIOOutputFunction;
import com.ur.safety.io.SafetyIOPanel;
import com.ur.safety.misc.core.SafetyMiscConfiguration;
import com.ur.safety.profisafe.ProfisafeConfiguration;
import com.ur.safety.safehome.SafeHomeConfiguration;
import com.ur.swing.ComboBox;
import com.ur.view.constants.dev.TPType;

import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Safety I/O screen from the window, the rules it rests on (option lists, warnings, form
 * checks, general-purpose pin actions given up), and the I/O data beside it: the installation
 * file, the controller's text and stream, the report page.
 */
public class SafetyIOTest {

    /**
     * Appended to every box name, so input(1) becomes INPUT_COMBOBOX followed by "1" and
     * ".SafetyIOPanel".
     */
    private static final String PANEL = "." + SafetyIOPanel.class.getSimpleName();

    /**
     * JUnit gives each test its own directory for the saved installation files and deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startOnANewInstallationLocked() throws Exception {
        // Runs before every test, so a choice or loaded file from one test never carries into the
        // next.
        newInstallationLocked();
    }

    /** Shows another screen and this one again, so it binds to the setup and the robot anew. */
    private static void reopen() throws Exception {
        // Leaving for another tab first makes the I/O tab show anew, which is what binds it to a
        // setup or robot changed meanwhile.
        click(get(SafetyTextResource.class).safetyTabRobotLimits());
        click(get(SafetyTextResource.class).safetyTabIO());
    }

    private static void openUnlocked() throws Exception {
        reopen();
        // Choosing only works unlocked; the first test shows the boxes disabled until unlock.
        unlock(TestProgram.PASSWORD);
    }

    private static SafetyIOConfiguration io() throws Exception {
        // Fetched on each call, because a new installation or a loaded file puts a different
        // instance into the setup (see the assertNotSame after loading).
        return setup().getComponent(SafetyIOConfiguration.class);
    }

    /**
     * Box n covers pins 2n and 2n+1: input(1) is IOPair(2, 3) and input(3) is IOPair(6, 7), as the
     * first test checks.
     */
    private static String input(int pair) {
        return SafetyIOPanel.INPUT_COMBOBOX + pair + PANEL;
    }

    private static String output(int pair) {
        return SafetyIOPanel.OUTPUT_COMBOBOX + pair + PANEL;
    }

    /** Picks the item in the named box, as the user does: only among the box's options. */
    private static void choose(String box, Object item) throws Exception {
        // The box is found off the event thread; only reading and selecting happen on it.
        JComboBox<?> combo = find(box);
        onEdt(() -> {
            // Checked first so the failure names the option the box does not offer, instead of a
            // later assertion failing on a selection that did not happen.
            assertTrue(item + " offered in " + box, options(combo).contains(item));
            combo.setSelectedItem(item);
            return null;
        });
    }

    /**
     * Runs the action while the box is the focus owner, as after the user's touch on it. (The window
     * cannot be given the focus for certain where no window manager runs.)
     */
    private static void withFocusOn(String box, Callable<?> action) throws Exception {
        JComboBox<?> combo = find(box);
        // Read before the replacement is installed, so the finally block can put the real manager
        // back.
        KeyboardFocusManager focus = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        onEdt(() -> {
            // A manager that reports the box as focus owner whatever the real focus is.
            KeyboardFocusManager.setCurrentKeyboardFocusManager(new DefaultKeyboardFocusManager() {
                @Override
                public Component getFocusOwner() {
                    return combo;
                }
            });
            return null;
        });
        try {
            action.call();
        } finally {
            onEdt(() -> {
                KeyboardFocusManager.setCurrentKeyboardFocusManager(focus);
                return null;
            });
        }
    }

    /**
     * Reads the model in index order; it must run on the Swing thread, which the overload below
     * ensures.
     */
    private static List<Object> options(JComboBox<?> combo) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            items.add(combo.getItemAt(i));
        }
        return items;
    }

    private static List<Object> options(String box) throws Exception {
        JComboBox<?> combo = find(box);
        return onEdt(() -> options(combo));
    }

    private static Object shown(String box) throws Exception {
        JComboBox<?> combo = find(box);
        // The selected item, compared by the tests with the function enum constants.
        return onEdt(combo::getSelectedItem);
    }

    /** A change of the setup made elsewhere (another screen, a file), on the Swing thread. */
    private static void inSetup(Runnable change) throws Exception {
        // Running the change on the Swing thread lets the panel's listeners react before the next
        // check reads the screen.
        onEdt(() -> {
            change.run();
            return null;
        });
    }

    /** Whether a message popup (or dialog) showing the text is on screen. */
    private static boolean messageShown(String text) throws Exception {
        // Popups are windows of their own, so every window is searched, not only the main one.
        return onEdt(() -> {
            for (Window each : Window.getWindows()) {
                if (each.isShowing() && labelWith(each, text)) {
                    return true;
                }
            }
            return false;
        });
    }

    private static boolean labelWith(Container container, String text) {
        for (Component each : container.getComponents()) {
            // Only showing labels count, so a popup that was closed no longer matches;
            // String.valueOf turns a null text into "null" instead of throwing.
            if (each.isShowing() && each instanceof JLabel && String.valueOf(((JLabel) each).getText()).contains(text)) {
                return true;
            }
            // Searches nested panels depth first.
            if (each instanceof Container && labelWith((Container) each, text)) {
                return true;
            }
        }
        return false;
    }

    private static Component inPanel(String name) throws Exception {
        // Null when no component in the panel carries the name.
        return onEdt(() -> named(get(SafetyIOPanel.class), name));
    }

    private static Component named(Container container, String name) {
        for (Component each : container.getComponents()) {
            // The first match in depth-first order wins, so a nested match is found before a later
            // sibling.
            if (name.equals(each.getName())) {
                return each;
            }
            if (each instanceof Container) {
                Component found = named((Container) each, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Object menuIcon() throws Exception {
        // The tests compare this icon by identity with the form error image to see whether the
        // menu entry flags an error.
        return get(SafetyIOMenuExtension.class).getValue(Action.SMALL_ICON);
    }

    @Test
    public void functionsChosenOnPinPairsGoIntoTheSetupATakenFunctionMovesAndOssdIsSet() throws Exception {
        // The tab is opened while still locked, to see the boxes disabled before unlock.
        click(get(SafetyTextResource.class).safetyTabIO());
        assertFalse(((Component) find(input(1))).isEnabled());
        unlock(TestProgram.PASSWORD);
        assertTrue(((Component) find(input(1))).isEnabled());
        // A new installation puts safeguard stop reset on pair 0.
        assertEquals(SafetyIOInputFunction.SAFEGUARD_STOP_RESET, shown(input(0)));

        choose(input(1), SafetyIOInputFunction.EMERGENCY_STOP);
        assertEquals(new IOPair(2, 3), io().getEmergencyStopInputs());
        // A function holds one pair: choosing emergency stop on box 3 moves it from (2, 3) to (6,
        // 7) and box 1 goes back to unassigned.
        choose(input(3), SafetyIOInputFunction.EMERGENCY_STOP);
        assertEquals(new IOPair(6, 7), io().getEmergencyStopInputs());
        assertEquals(SafetyIOInputFunction.UNASSIGNED, shown(input(1)));

        choose(output(2), SafetyIOOutputFunction.SYSTEM_EMERGENCY_STOP);
        assertEquals(new IOPair(4, 5), io().getSystemEmergencyStopOutputs());
        // The OSSD check box of output box 2, named the same way as the boxes.
        AbstractButton ossd = find(SafetyIOPanel.OSSD_CHECKBOX + 2 + PANEL);
        onEdt(() -> {
            ossd.doClick();
            return null;
        });
        assertTrue(io().hasOSSD(2));
        // isOSSDEnabled takes the pair: output box 2 is (4, 5), which matches hasOSSD(2).
        assertTrue(io().isOSSDEnabled(io().getSystemEmergencyStopOutputs()));

        // Unassigning the output clears the function's pair.
        choose(output(2), SafetyIOOutputFunction.UNASSIGNED);
        assertTrue(io().getSystemEmergencyStopOutputs().isUnassigned());
    }

    @Test
    public void safeHomeOutputOnlyWithSafeHomeEnabledAndAutomaticModeInputsOnlyWithThreePositionEnabling() throws Exception {
        openUnlocked();
        // Without safe home enabled the safe home output is not offered.
        assertFalse(options(output(3)).contains(SafetyIOOutputFunction.SAFE_HOME));
        assertFalse(options(input(1)).contains(SafetyIOInputFunction.AUTOMATIC_MODE_SAFEGUARD_STOP));
        assertTrue(options(input(1)).contains(SafetyIOInputFunction.FREEDRIVE_ON_ROBOT_INPUT));

        SafeHomeConfiguration safeHome = setup().getComponent(SafeHomeConfiguration.class);
        // Enabled outside the screen; the box offers safe home on the next look without reopening.
        inSetup(() -> safeHome.setSafeHomeEnabled(true));
        choose(output(3), SafetyIOOutputFunction.SAFE_HOME);
        assertEquals(new IOPair(6, 7), io().getSafeHomeOutputs());

        // A three-position enabling input on box 3 makes the automatic mode functions offered on
        // the other boxes, and unassigning it takes them away again.
        choose(input(3), SafetyIOInputFunction.THREE_POSITION_ENABLING_INPUT);
        assertTrue(options(input(1)).contains(SafetyIOInputFunction.AUTOMATIC_MODE_SAFEGUARD_STOP_RESET));
        choose(input(3), SafetyIOInputFunction.UNASSIGNED);
        assertFalse(options(input(1)).contains(SafetyIOInputFunction.AUTOMATIC_MODE_SAFEGUARD_STOP));
        SafetyMiscConfiguration misc = setup().getComponent(SafetyMiscConfiguration.class);
        // A three-position enabling teach pendant offers them as well, with no enabling input
        // assigned.
        inSetup(() -> misc.setTeachPendant(TPType.THREE_POSITION_ENABLING));
        assertTrue(options(input(1)).contains(SafetyIOInputFunction.AUTOMATIC_MODE_SAFEGUARD_STOP));
    }

    @Test
    public void resetAndFreedriveChoicesWarnAndAnAutomaticModeStopGetsItsResetInTheFirstFreeBox() throws Exception {
        SafetyTextResource text = get(SafetyTextResource.class);
        openUnlocked();
        // No warning before the choice; taking pair 0 from safeguard stop reset raises it.
        assertFalse(messageShown(text.SafeguardResetDisabledWarning()));
        choose(input(0), SafetyIOInputFunction.EMERGENCY_STOP);
        assertTrue(messageShown(text.SafeguardResetDisabledWarning()));
        // The freedrive warning is checked with the box as focus owner, as after the user's touch.
        withFocusOn(input(1), () -> {
            choose(input(1), SafetyIOInputFunction.FREEDRIVE_ON_ROBOT_INPUT);
            return null;
        });
        assertTrue(messageShown(text.freedriveOnRobotArmWarning()));

        choose(input(3), SafetyIOInputFunction.THREE_POSITION_ENABLING_INPUT);
        // The dialog texts are joined so the assertion message shows all of them.
        String answered = String.join("\n", dialogsDuring(() -> {
            choose(input(2), SafetyIOInputFunction.AUTOMATIC_MODE_SAFEGUARD_STOP);
            return null;
        }));
        assertTrue(answered, answered.contains(text.automaticModeSafeguardStopResetInput()));
        // Boxes 0, 1, 2 and 3 now hold emergency stop, freedrive, the automatic mode stop and
        // three-position enabling, so no box is free for the reset and it stays unassigned.
        assertTrue(io().getAutomaticModeSafeguardStopResetInputs().isUnassigned());

        choose(input(2), SafetyIOInputFunction.UNASSIGNED);
        choose(input(1), SafetyIOInputFunction.UNASSIGNED);
        // With boxes 1 and 2 freed, box 1 is the first free one, so the reset lands on (2, 3) and
        // a message says it was added.
        choose(input(2), SafetyIOInputFunction.AUTOMATIC_MODE_SAFEGUARD_STOP);
        assertEquals(new IOPair(2, 3), io().getAutomaticModeSafeguardStopResetInputs());
        assertEquals(SafetyIOInputFunction.AUTOMATIC_MODE_SAFEGUARD_STOP_RESET, shown(input(1)));
        assertTrue(messageShown(text.automaticmodesafeguardstopresetAutomaticallyadded()));
    }

    @Test
    public void operationalModeInputIsConfirmedAgainstTheNetworksModeYesTurnsThatOffNoUnassignsTheInput() throws Exception {
        openUnlocked();
        ProfisafeConfiguration network = setup().getComponent(ProfisafeConfiguration.class);
        // With the network's operational mode on, choosing the input asks which one wins.
        inSetup(() -> network.setOperationalModeEnabled(true));
        String answered = String.join("\n", dialogsDuring(() -> {
            choose(input(2), SafetyIOInputFunction.OPERATIONAL_MODE_INPUT);
            return null;
        }));
        assertTrue(answered, answered.contains(get(SafetyTextResource.class).operationalModeInput()));
        // The dialogs are answered yes by default here, so the input is kept and the network's
        // mode is turned off.
        assertEquals(new IOPair(4, 5), io().getOperationalModeInputs());
        assertFalse(network.isOperationalModeEnabled());

        choose(input(2), SafetyIOInputFunction.UNASSIGNED);
        inSetup(() -> network.setOperationalModeEnabled(true));
        // Makes the dialog answered with no; set back to "ok", the answer the other tests rely on,
        // even if the choice fails.
        System.setProperty("ur.dialogs.auto", "cancel");
        try {
            choose(input(2), SafetyIOInputFunction.OPERATIONAL_MODE_INPUT);
        } finally {
            System.setProperty("ur.dialogs.auto", "ok");
        }
        assertTrue(io().getOperationalModeInputs().isUnassigned());
        assertTrue(network.isOperationalModeEnabled());
        // Answering no leaves the input unassigned and the box shows unassigned again.
        assertEquals(SafetyIOInputFunction.UNASSIGNED, shown(input(2)));
    }

    @Test
    public void automaticModeFunctionsWithoutThreePositionEnablingAndNoTeachPendantWhereOneIsRequiredAreFormErrors() throws Exception {
        openUnlocked();
        // The automatic mode stop is only offered while three-position enabling is assigned, so it
        // is chosen first and then removed, leaving the stop without it.
        choose(input(3), SafetyIOInputFunction.THREE_POSITION_ENABLING_INPUT);
        choose(input(1), SafetyIOInputFunction.AUTOMATIC_MODE_SAFEGUARD_STOP);
        choose(input(3), SafetyIOInputFunction.UNASSIGNED);
        ComboBox<?> stop = find(input(1));
        assertEquals(SafetyIOInputFunction.AUTOMATIC_MODE_SAFEGUARD_STOP, shown(input(1)));
        AbstractButton apply = find(SafetyControlsCard.APPLY_SETTINGS);
        // That stop is a form error: the box, the menu icon and a disabled apply button all show
        // it.
        assertTrue(onEdt(stop::hasError));
        assertSame(ViewImageResource.formError(), menuIcon());
        assertFalse(apply.isEnabled());
        SafetyMiscConfiguration misc = setup().getComponent(SafetyMiscConfiguration.class);
        // A three-position enabling teach pendant satisfies the stop, and the error is gone.
        inSetup(() -> misc.setTeachPendant(TPType.THREE_POSITION_ENABLING));
        assertFalse(onEdt(stop::hasError));
        assertNotSame(ViewImageResource.formError(), menuIcon());
        assertTrue(apply.isEnabled());

        // Makes the robot require three-position enabling; cleared in finally so later tests run
        // without it.
        System.setProperty(TPCapableProvider.REQUIRES_3PE_PROPERTY, "true");
        try {
            // Reopened so the panel reads the property.
            reopen();
            Component no3PE = inPanel(SafetyIOPanel.NO_3PE_ERROR_LABEL);
            assertFalse(no3PE.isVisible());
            inSetup(() -> misc.setTeachPendant(TPType.NONE));
            // With no teach pendant and no enabling input the label shows; assigning the enabling
            // input hides it again.
            assertTrue(no3PE.isVisible());
            assertSame(ViewImageResource.formError(), menuIcon());
            choose(input(3), SafetyIOInputFunction.THREE_POSITION_ENABLING_INPUT);
            assertFalse(no3PE.isVisible());
        } finally {
            System.clearProperty(TPCapableProvider.REQUIRES_3PE_PROPERTY);
        }
    }

    @Test
    public void toolInputsOfferSafetyFunctionsOnlyWhereTheRobotTypeAllowsAndTakeTheToolPinsFromTheirActions() throws Exception {
        openUnlocked();
        String tool = SafetyIOPanel.TOOL_INPUT_COMBOBOX;
        // On the default robot type the tool input box offers nothing but unassigned.
        assertEquals(List.of(SafetyIOInputFunction.UNASSIGNED), options(tool));
        SafetyIOConfiguration io = io();
        // Set in the setup on the tool pair (200, 201), a function the box does not offer is still
        // shown, flagged as an error.
        inSetup(() -> io.setInput(new IOPair(200, 201), SafetyIOInputFunction.THREE_POSITION_ENABLING_INPUT));
        assertEquals(SafetyIOInputFunction.THREE_POSITION_ENABLING_INPUT, shown(tool));
        assertTrue(onEdt(((ComboBox<?>) find(tool))::hasError));
        assertSame(ViewImageResource.formError(), menuIcon());

        // The tool pin is taken before the robot type changes; its action is reset in finally.
        ConfigurableIOPin toolPin = (ConfigurableIOPin) get(IOService.class).getToolDigitalInputPins()[1];
        System.setProperty(RobotIdentification.ROBOT_TYPE_PROPERTY, "NEWER_TYPE");
        try {
            // Unassigned again before reopening, so the box starts from a setup without the error.
            inSetup(() -> io.setInput(new IOPair(200, 201), SafetyIOInputFunction.UNASSIGNED));
            reopen();
            assertEquals(List.of(SafetyIOInputFunction.UNASSIGNED, SafetyIOInputFunction.THREE_POSITION_ENABLING_INPUT,
                    SafetyIOInputFunction.FREEDRIVE_ON_ROBOT_INPUT), options(tool));
            // The pin holds a general-purpose action, which choosing the safety function must take
            // away.
            toolPin.setIOPinAction(InputPinAction.FREEDRIVE);
            choose(tool, SafetyIOInputFunction.THREE_POSITION_ENABLING_INPUT);
            assertEquals(new IOPair(200, 201), io.getThreePositionEnablingInputs());
            assertFalse(onEdt(((ComboBox<?>) find(tool))::hasError));
            assertSame(InputPinAction.NONE, toolPin.getIOPinAction());
        } finally {
            System.clearProperty(RobotIdentification.ROBOT_TYPE_PROPERTY);
            // Both the robot type and the pin's action are put back for later tests.
            toolPin.setIOPinAction(InputPinAction.NONE);
        }
    }

    @Test
    public void aSafetyFunctionTakesItsPinsFromGeneralPurposeActionsButNotWhileAFileLoads() throws Exception {
        IOService pins = get(IOService.class);
        // Input pin 2 lies in input box 1, (2, 3), and output pin 5 in output box 2, (4, 5).
        ConfigurableIOPin input2 = (ConfigurableIOPin) pins.getConfigurableDigitalInputPins()[2];
        ConfigurableIOPin output5 = (ConfigurableIOPin) pins.getConfigurableDigitalOutputPins()[5];
        try {
            input2.setIOPinAction(InputPinAction.START_PROGRAM);
            output5.setOutputAction(OutputPinAction.PROGRAM_RUNNING);
            openUnlocked();
            choose(input(1), SafetyIOInputFunction.EMERGENCY_STOP);
            assertSame(InputPinAction.NONE, input2.getIOPinAction());
            choose(output(2), SafetyIOOutputFunction.ROBOT_MOVING);
            assertSame(OutputPinAction.NONE, output5.getOutputAction());

            File file = folder.newFile("io.installation");
            get(RobotInstallationSite.class).save(file);
            // The actions are set again after saving, to see that loading the safety pairs does
            // not take them away.
            input2.setIOPinAction(InputPinAction.START_PROGRAM);
            output5.setOutputAction(OutputPinAction.PROGRAM_RUNNING);
            get(RobotInstallationSite.class).load(file);
            assertEquals(new IOPair(2, 3), io().getEmergencyStopInputs());
            assertSame(InputPinAction.START_PROGRAM, input2.getIOPinAction());
            assertSame(OutputPinAction.PROGRAM_RUNNING, output5.getOutputAction());
        } finally {
            // Put back so later tests start with pins free of actions.
            input2.setIOPinAction(InputPinAction.NONE);
            output5.setOutputAction(OutputPinAction.NONE);
        }
    }

    /**
     * Input (4, 5) is box 2, output (2, 3) box 1 and output (6, 7) box 3; safe home needs safe
     * home enabled, which each caller does first. The OSSD flag goes on output box 1, written as
     * configOut2and3_OSSD.
     */
    private static void assignSome(SafetyIOConfiguration io) {
        io.setInput(new IOPair(4, 5), SafetyIOInputFunction.EMERGENCY_STOP);
        io.setOutput(new IOPair(2, 3), SafetyIOOutputFunction.SYSTEM_EMERGENCY_STOP);
        io.setOutput(new IOPair(6, 7), SafetyIOOutputFunction.SAFE_HOME);
        io.setOSSD(1, true);
    }

    @Test
    public void savedAndLoadedWithTheInstallationAndTheScreenShowsAndEditsTheLoadedPairs() throws Exception {
        openUnlocked();
        SafetyIOConfiguration saved = io();
        SafeHomeConfiguration safeHome = setup().getComponent(SafeHomeConfiguration.class);
        inSetup(() -> {
            safeHome.setSafeHomeEnabled(true);
            assignSome(saved);
        });
        File file = folder.newFile("io.installation");
        get(RobotInstallationSite.class).save(file);
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        String inputs = section(text, "SafetyIOConfiguration Inputs");
        String outputs = section(text, "SafetyIOConfiguration Outputs");
        // The installation file keeps inputs and outputs in separate sections.
        assertTrue(inputs, inputs.contains("emergencyStopInputA = 4") && inputs.contains("emergencyStopInputB = 5"));
        assertTrue(outputs, outputs.contains("safeHomeOutputA = 6") && outputs.contains("configOut2and3_OSSD = 1"));

        get(RobotInstallationSite.class).createNewInstallation();
        assertEquals(SafetyIOInputFunction.UNASSIGNED, shown(input(2)));
        get(RobotInstallationSite.class).load(file);
        // A new instance with equal content.
        assertNotSame(saved, io());
        assertEquals(saved, io());
        assertEquals(SafetyIOInputFunction.EMERGENCY_STOP, shown(input(2)));
        assertEquals(SafetyIOOutputFunction.SAFE_HOME, shown(output(3)));
        assertTrue(((AbstractButton) find(SafetyIOPanel.OSSD_CHECKBOX + 1 + PANEL)).isSelected());
        // An edit after loading goes into the loaded configuration: box 1 is (2, 3).
        choose(input(1), SafetyIOInputFunction.REDUCED_MODE);
        assertEquals(new IOPair(2, 3), io().getReducedModeInputs());
    }

    private static String section(String text, String name) {
        // The closing bracket is part of the search, so "SafetyIOConfiguration" does not match
        // "[SafetyIOConfiguration Inputs]".
        int start = text.indexOf("[" + name + "]");
        assertTrue(text, start >= 0);
        // Ends before the next line starting with "[", or runs to the end for the last section:
        // "[A]\nx = 1\n[B]" gives "[A]\nx = 1".
        int end = text.indexOf("\n[", start + 1);
        return end < 0 ? text.substring(start) : text.substring(start, end);
    }

    @Test
    public void controllerTextHoldsEveryPairAndTheOssdFlagsInOneSection() throws Exception {
        SafetyIOConfiguration io = io();
        SafeHomeConfiguration safeHome = setup().getComponent(SafeHomeConfiguration.class);
        inSetup(() -> {
            safeHome.setSafeHomeEnabled(true);
            assignSome(io);
        });

        String text = setup().writeAsString();
        String section = section(text, "SafetyIOConfiguration");
        // Each pair is two lines, A then B; an unassigned pin is written as 255, as the freedrive
        // line shows.
        assertTrue(section, section.contains("emergencyStopInputA = 4\nemergencyStopInputB = 5"));
        assertTrue(section, section.contains("safeguardStopResetInputA = 0\nsafeguardStopResetInputB = 1"));
        assertTrue(section, section.contains("freedriveOnRobotInputA = 255"));
        assertTrue(section, section.contains("systemEmergencyStopOutputA = 2\nsystemEmergencyStopOutputB = 3"));
        assertTrue(section, section.contains("safeHomeOutputA = 6\nsafeHomeOutputB = 7"));
        assertTrue(section, section.contains("configOut0and1_OSSD = 0") && section.contains("configOut2and3_OSSD = 1"));
        // Unlike the installation file, the controller text has no separate inputs section.
        assertFalse(text, text.contains("[SafetyIOConfiguration Inputs]"));
    }

    @Test
    public void controllerStreamGivesAFreshConfigurationWithThePairsTheVersionHoldsAndTheOssdBits() throws Exception {
        SafetyIOConfigurationParser parser = get(SafetyIOConfigurationParser.class);
        // The pin value of an unassigned pair, as in the controller text.
        int u = 255;
        // Eight input pairs (16 bytes), six output pairs (12 bytes) and one OSSD byte. Inputs: (u,
        // u) leaves emergency stop unassigned, (2, 3) is reduced mode, (4, 5) three-position
        // enabling, (6, 7) the automatic mode stop. Outputs: system emergency stop (0, 1), reduced
        // mode (2, 3), safe home (4, 5). 0b0101 sets bits 0 and 2.
        byte[] latest = bytes(u, u, 2, 3, 0, 1, 4, 5, u, u, 6, 7, u, u, u, u,
                0, 1, u, u, u, u, 2, 3, u, u, 4, 5,
                0b0101);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(latest));
        parser.parse(in, ChecksumVersion.VERSION_5_9);
        parser.getOSSDConfigurationParser().parse(in, ChecksumVersion.VERSION_5_9);
        // Together the two parsers consume exactly the bytes given.
        assertEquals(0, in.available());

        SafetyIOConfiguration parsed = parser.getResult();
        // The parser builds its own configuration, not the setup's.
        assertNotSame(io(), parsed);
        assertTrue(parsed.getEmergencyStopInputs().isUnassigned());
        assertEquals(new IOPair(2, 3), parsed.getReducedModeInputs());
        assertEquals(new IOPair(4, 5), parsed.getThreePositionEnablingInputs());
        assertEquals(new IOPair(6, 7), parsed.getAutomaticModeSafeguardStopInputs());
        assertEquals(new IOPair(0, 1), parsed.getSystemEmergencyStopOutputs());
        assertEquals(new IOPair(2, 3), parsed.getReducedModeOutputs());
        assertEquals(new IOPair(4, 5), parsed.getSafeHomeOutputs());
        assertTrue(parsed.hasOSSD(0) && !parsed.hasOSSD(1) && parsed.hasOSSD(2) && !parsed.hasOSSD(3));

        // Five input and five output pairs with no OSSD byte: 20 bytes, all consumed; the pairs
        // keep their places, and safe home, the sixth output pair of the newer layout, stays
        // unassigned.
        byte[] before52 = bytes(u, u, 2, 3, 0, 1, 4, 5, u, u,
                0, 1, u, u, u, u, 2, 3, u, u);
        in = new DataInputStream(new ByteArrayInputStream(before52));
        parser.parse(in, ChecksumVersion.VERSION_5_1);
        parser.getOSSDConfigurationParser().parse(in, ChecksumVersion.VERSION_5_1);
        assertEquals(0, in.available());
        assertEquals(new IOPair(4, 5), parser.getResult().getThreePositionEnablingInputs());
        assertEquals(new IOPair(2, 3), parser.getResult().getReducedModeOutputs());
        assertTrue(parser.getResult().getSafeHomeOutputs().isUnassigned());
    }

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps the low eight bits, so 255 becomes the byte -1.
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    public void reportPageListsInputPairsThenOutputPairsWithTheirOssdFlags() throws Exception {
        SafetyIOConfiguration io = io();
        SafeHomeConfiguration safeHome = setup().getComponent(SafeHomeConfiguration.class);
        inSetup(() -> {
            safeHome.setSafeHomeEnabled(true);
            assignSome(io);
        });
        SafetyTextResource text = get(SafetyTextResource.class);
        // Every page contribution is bound into one set; the I/O page is the one titled like the
        // tab.
        Set<SafetySetupToHtmlContribution> contributions =
                get(Key.get(new TypeLiteral<Set<SafetySetupToHtmlContribution>>() {}));
        String content = null;
        for (SafetySetupToHtmlContribution each : contributions) {
            HTMLPage page = each.createContributedPage(setup(), false);
            if (page.getPageTitle().equals(text.safetyTabIO())) {
                content = page.getContent();
            }
        }
        assertTrue(String.valueOf(content), content != null
                && content.matches(".*<th align=center>" + text.Inputs() + "</th>.*<th align=center>" + text.Outputs() + "</th>.*"));
        // Input rows carry the two pins; output rows add an OSSD column: Yes for the system
        // emergency stop on (2, 3), whose flag assignSome sets, No for safe home on (6, 7).
        assertTrue(content, content.contains("<td>" + text.emergencyStop() + "</td><td align=right>4</td><td align=right>5</td></tr>"));
        assertTrue(content, content.contains("<td>" + text.safeGuardReset() + "</td><td align=right>0</td><td align=right>1</td></tr>"));
        assertTrue(content, content.contains("<td>" + text.safetyModeSystemEmergencyStop()
                + "</td><td align=right>2</td><td align=right>3</td><td align=right>" + text.Yes() + "</td>"));
        assertTrue(content, content.contains("<td>" + text.safeHome()
                + "</td><td align=right>6</td><td align=right>7</td><td align=right>" + text.No() + "</td>"));
    }
}
