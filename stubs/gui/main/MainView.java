/*
 * Stand-in for the host program's part: the main window. A header bar holds the "HeaderMenu" and
 * "MenuBar" contributions' widgets, the Load and Save buttons of the installation file and the
 * "Initialize Robot" button (RobotInitializationService.initializeRobot: the robot initialisation
 * listeners hear of it while no default installation exists yet) and the "Move" button, which
 * shows the Move screen (com.ur.move.MoveScreen, a card of no category); the Installation area
 * lists the Safety category (its "InstallationMenuHeader" entry, then the "InstallationMenu"
 * entries in their order), then one entry per plug-in safety node (URCapRegistry) that shows the node's
 * screen, beside the card area. Once the window is open the program counts as initialised (URGUI.isInitialized).
 * Its switch support shows a card on top of the one shown now, and later switches back to that
 * one (the position-verification screen after a protective stop uses it).
 * The header's "Settings" button shows the host's settings card, a card of no category: the
 * module's contributed check box (CheckboxContribution, a new one of the current setup each time
 * the card shows) and "Save and Restart", which has the contribution write its choice; the program
 * is not restarted here (the log says so).
 */
package gui.main;

import com.ur.move.MoveScreen;
import com.ur.polyscope.initializerobot.RobotInitializationService;
import com.ur.polyscope.installation.menu.InstallationMenuCategory;
import com.ur.polyscope.installation.menu.InstallationMenuContribution;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.urcaps.URCapRegistry;
import com.ur.safety.hardware.CheckboxContribution;
import com.ur.swing.card.FlipManager;
import com.ur.swing.extensible.MenuExtension;
import com.ur.swing.extensible.MenuExtension.MenuContribution;
import com.ur.util.logging.Log;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

@Singleton
public class MainView {

    /** The texts of the header's settings button and of the settings card's save button. */
    public static final String SETTINGS = "Settings";
    public static final String SAVE_AND_RESTART = "Save and Restart";

    private final FlipManager flipManager;
    private final RobotInstallationSite installationSite;
    private final RobotInitializationService robotInitializationService;
    private final URCapRegistry urCapRegistry;
    private final Provider<MoveScreen> moveScreen;
    private final Provider<CheckboxContribution> checkboxContribution;
    private final JPanel settings = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final SwitchSupport switchSupport = new SwitchSupport();
    private JFrame frame;

    @Inject
    public MainView(FlipManager flipManager, RobotInstallationSite installationSite,
                    RobotInitializationService robotInitializationService, URCapRegistry urCapRegistry,
                    Provider<MoveScreen> moveScreen, Provider<CheckboxContribution> checkboxContribution) {
        this.flipManager = flipManager;
        this.checkboxContribution = checkboxContribution;
        this.installationSite = installationSite;
        this.robotInitializationService = robotInitializationService;
        this.urCapRegistry = urCapRegistry;
        this.moveScreen = moveScreen;
    }

    public SwitchSupport getSwitchSupport() {
        return switchSupport;
    }

    public JFrame open(URGUI gui) {
        frame = new JFrame("Installation");
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.getContentPane().add(createHeader(gui), BorderLayout.NORTH);
        frame.getContentPane().add(createSafetyCategory(gui), BorderLayout.WEST);
        JPanel screen = new JPanel(new BorderLayout());
        screen.add(flipManager.getCardArea(), BorderLayout.CENTER);
        screen.add(flipManager.getBar(), BorderLayout.SOUTH);
        frame.getContentPane().add(screen, BorderLayout.CENTER);
        frame.setSize(1024, 768);
        frame.setVisible(true);
        URGUI.setInitialized();
        // The window opens at the Safety category's header screen.
        for (MenuContribution each : safetyEntries(gui.getMenuExtensions("InstallationMenuHeader"))) {
            each.getAction().actionPerformed(null);
        }
        return frame;
    }

    private JPanel createHeader(URGUI gui) {
        JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton load = new JButton("Load");
        load.addActionListener(event -> chooseFile(false));
        JButton save = new JButton("Save");
        save.addActionListener(event -> chooseFile(true));
        JButton initializeRobot = new JButton("Initialize Robot");
        initializeRobot.addActionListener(event -> robotInitializationService.initializeRobot());
        header.add(load);
        header.add(save);
        header.add(initializeRobot);
        MoveScreen move = moveScreen.get();
        flipManager.addCard(move);
        JButton showMove = new JButton(MoveScreen.TITLE);
        showMove.addActionListener(event -> flipManager.show(move));
        header.add(showMove);
        flipManager.addCard(settings);
        JButton showSettings = new JButton(SETTINGS);
        showSettings.addActionListener(event -> showSettings());
        header.add(showSettings);
        for (MenuContribution each : ordered(gui.getMenuExtensions("HeaderMenu"))) {
            header.add(each.createComponent(each.getAction()));
        }
        for (MenuContribution each : ordered(gui.getMenuExtensions("MenuBar"))) {
            header.add(each.createComponent(each.getAction()));
        }
        return header;
    }

    private void showSettings() {
        CheckboxContribution contribution = checkboxContribution.get();
        contribution.setCheckboxSelectionToConfigurationValue();
        JButton saveAndRestart = new JButton(SAVE_AND_RESTART);
        saveAndRestart.addActionListener(event -> {
            contribution.onSaveAndRestart();
            Log.info("Settings saved; the program would restart now, which is not done here");
        });
        settings.removeAll();
        settings.add(contribution.getCheckBox());
        settings.add(saveAndRestart);
        settings.revalidate();
        flipManager.show(settings);
    }

    private JPanel createSafetyCategory(URGUI gui) {
        JPanel category = new JPanel();
        category.setLayout(new BoxLayout(category, BoxLayout.Y_AXIS));
        for (MenuContribution each : safetyEntries(gui.getMenuExtensions("InstallationMenuHeader"))) {
            JButton headerEntry = new JButton(each.getAction());
            headerEntry.setFont(headerEntry.getFont().deriveFont(Font.BOLD));
            category.add(headerEntry);
        }
        if (category.getComponentCount() == 0) {
            category.add(new JLabel("Safety"));
        }
        // A button follows its action's NAME and SMALL_ICON as they change.
        for (MenuContribution each : safetyEntries(gui.getMenuExtensions("InstallationMenu"))) {
            category.add(new JButton(each.getAction()));
        }
        if (!urCapRegistry.getSafetyNodes().isEmpty()) {
            category.add(new JLabel("Plug-ins"));
        }
        for (URCapRegistry.SafetyNode each : urCapRegistry.getSafetyNodes()) {
            Component screen = urCapRegistry.createScreen(each);
            flipManager.addCard(screen);
            JButton entry = new JButton(each.getInformation().getName());
            entry.addActionListener(event -> flipManager.show(screen));
            category.add(entry);
        }
        category.add(Box.createVerticalGlue());
        return category;
    }

    private static List<MenuContribution> safetyEntries(List<MenuExtension> extensions) {
        List<MenuContribution> result = new ArrayList<>();
        for (MenuContribution each : ordered(extensions)) {
            if (each instanceof InstallationMenuContribution
                    && ((InstallationMenuContribution) each).getCategory() == InstallationMenuCategory.SAFETY) {
                result.add(each);
            }
        }
        return result;
    }

    /**
     * Sorted by their located order; equal orders keep their contribution order.
     */
    private static List<MenuContribution> ordered(List<MenuExtension> extensions) {
        List<MenuContribution> result = new ArrayList<>();
        for (MenuExtension each : extensions) {
            result.add(each.create());
        }
        result.sort(Comparator.comparingDouble(MenuContribution::getOrder));
        return result;
    }

    private void chooseFile(boolean save) {
        JFileChooser chooser = new JFileChooser(new File("."));
        int choice = save ? chooser.showSaveDialog(frame) : chooser.showOpenDialog(frame);
        if (choice != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            if (save) {
                installationSite.save(chooser.getSelectedFile());
            } else {
                installationSite.load(chooser.getSelectedFile());
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(frame, e.getMessage(), "Installation file", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Switches the card area to a card and back again; use it on the Swing thread. */
    public class SwitchSupport {

        private final Deque<Component> stackedCards = new ArrayDeque<>();

        /** Remembers the card shown now (if any), then shows the card of that class. */
        public void stackCurrentCardAndSwitchTo(Class<?> cardClass) {
            for (Component each : flipManager.getCardArea().getComponents()) {
                if (each.isVisible()) {
                    stackedCards.push(each);
                    break;
                }
            }
            flipManager.show(cardClass);
        }

        /** Shows the card most recently remembered again, if there is one. */
        public void switchBackToStackedCard() {
            Component card = stackedCards.poll();
            if (card != null) {
                flipManager.show(card);
            }
        }
    }
}
