package com.ur.safety;

import com.google.inject.Key;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.persistence.Options;
import com.ur.polyscope.persistence.PersistReader;
import com.ur.polyscope.safety.SafetySettingsCaretaker;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.urcaps.URCapRegistry;
import com.ur.safety.impl.SafetySettingsConversionStrategy;
import com.ur.safety.security.SafetyLock;
import com.ur.safety.security.SafetyPasswordPanel;

import gui.main.MainView;
import gui.main.URGUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The program as the tests run it: started once per test run through its own start (the host's
 * event bus is one for the whole process), with a settings folder holding the safety password and
 * switching on the tool safety input and dynamic safety limits (the Hardware screen's plug-in
 * safety equipment), the example plug-in installed, dialogs answered "ok", its controller link and
 * dashboard server on free ports of this machine, and its window opened on first use.
 */
final class TestProgram {

    static final String PASSWORD = "secret";

    /** The line the host's dialogs log when "ur.dialogs.auto" answers them. */
    private static final Pattern AUTO_ANSWERED = Pattern.compile("(?m)^Dialog answered \\w+ automatically: (.*)$");

    private static URGUI gui;
    private static JFrame frame;

    private TestProgram() {
    }

    static synchronized URGUI gui() throws Exception {
        if (gui == null) {
            Path settings = Files.createTempDirectory("settings");
            Files.write(settings.resolve("passwords.properties"), ("safety = " + PASSWORD).getBytes(StandardCharsets.UTF_8));
            // The Safety I/O screen shows its tool input row; the Hardware screen shows the plug-ins'
            // safety equipment (unless a test run asks for the program without dynamic limits).
            Files.write(settings.resolve("safety.properties"), ("toolSafetyInput = true\ndynamicSafetyEnabled = "
                    + System.getProperty("test.dynamicSafetyEnabled", "true")).getBytes(StandardCharsets.UTF_8));
            System.setProperty("ur.settings.dir", settings.toString());
            System.setProperty("ur.dialogs.auto", "ok");
            System.setProperty(URCapRegistry.URCAPS_PROPERTY, "example");
            // The link and the scripts reach only the test's controller (TestController), which
            // listens on these ports while a test connects it; the dashboard server takes the third.
            System.setProperty(TestController.PORT, Integer.toString(freePort()));
            System.setProperty(TestController.SCRIPT_PORT, Integer.toString(freePort()));
            System.setProperty("ur.dashboard.port", Integer.toString(freePort()));
            gui = URGUI.start();
            get(RobotInstallationSite.class).createNewInstallation();
        }
        return gui;
    }

    /**
     * A free port below the range that the system gives outgoing connections, so that none of the
     * program's connections takes it while the test's controller is not listening.
     */
    private static int freePort() {
        for (int port = 20000 + new Random().nextInt(10000); ; port++) {
            try (ServerSocket socket = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
                return port;
            } catch (IOException taken) {
                // The next one.
            }
        }
    }

    static <T> T get(Class<T> type) throws Exception {
        return gui().getInjector().getInstance(type);
    }

    static <T> T get(Key<T> key) throws Exception {
        return gui().getInjector().getInstance(key);
    }

    static SafetySetup setup() throws Exception {
        return get(SafetySettingsLookupService.class).getSafetySetup();
    }

    /** Takes the setup as the controller's and goes back to it, as leaving unapplied changes does. */
    static void revertTo(SafetySetup controllerSetup) throws Exception {
        onEdt(() -> {
            SafetySettingsCaretaker caretaker = get(SafetySettingsLookupService.class).getCaretaker();
            caretaker.setSafetySetupFromController(controllerSetup);
            caretaker.revertToControllerState();
            return null;
        });
    }

    /**
     * Writes into a hand-edited installation file the crc that a file of that content carries: the
     * program's checksum of the safety setup that the file describes, at the file's version.
     */
    static void renewCrc(File file) throws Exception {
        String text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
        String part = "#component " + SafetySettingsConversionStrategy.SAFETY_SETTINGS + "\n";
        int start = text.indexOf(part) + part.length();
        int end = text.indexOf("#component ", start);
        Options options = Options.load(new StringReader(text.substring(start, end < 0 ? text.length() : end)));
        SafetySetup described = get(SafetySettingsConversionStrategy.class).unmarshal(new PersistReader(options));
        String crc = get(SafetySettingsLookupService.class).generateChecksum(described);
        Files.writeString(file.toPath(), text.replaceFirst("(?m)^crc = .*$", "crc = " + crc), StandardCharsets.UTF_8);
    }

    /** Runs the job and gives the titles of the dialogs answered automatically meanwhile, in order. */
    static List<String> dialogsDuring(Callable<?> job) throws Exception {
        PrintStream original = System.err;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setErr(new PrintStream(seen, true, StandardCharsets.UTF_8));
        try {
            job.call();
            SwingUtilities.invokeAndWait(() -> { });
        } finally {
            System.setErr(original);
            original.print(seen.toString(StandardCharsets.UTF_8));
        }
        List<String> titles = new ArrayList<>();
        Matcher matcher = AUTO_ANSWERED.matcher(seen.toString(StandardCharsets.UTF_8));
        while (matcher.find()) {
            titles.add(matcher.group(1));
        }
        return titles;
    }

    interface Job {
        void run() throws Exception;
    }

    /**
     * Runs the job and waits up to 10 s for a dialog of that title to be answered automatically,
     * also when another thread opens it; whether it was.
     */
    static boolean dialogAnswered(String title, Job job) throws Exception {
        return dialogAnswered(title, TimeUnit.SECONDS.toMillis(10), job);
    }

    static boolean dialogAnswered(String title, long waitMillis, Job job) throws Exception {
        PrintStream original = System.err;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setErr(new PrintStream(seen, true, StandardCharsets.UTF_8));
        try {
            job.run();
            long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(waitMillis);
            do {
                Matcher matcher = AUTO_ANSWERED.matcher(seen.toString(StandardCharsets.UTF_8));
                while (matcher.find()) {
                    if (matcher.group(1).equals(title)) {
                        return true;
                    }
                }
                Thread.sleep(10);
            } while (System.nanoTime() < end);
            return false;
        } finally {
            System.setErr(original);
            original.print(seen.toString(StandardCharsets.UTF_8));
        }
    }

    static synchronized JFrame window() throws Exception {
        if (frame == null) {
            URGUI started = gui();
            MainView view = get(MainView.class);
            frame = onEdt(() -> view.open(started));
        }
        return frame;
    }

    /** The window is open, on a new installation, with safety locked: where each test starts. */
    static void newInstallationLocked() throws Exception {
        window();
        onEdt(() -> {
            get(RobotInstallationSite.class).createNewInstallation();
            get(SafetyLock.class).lockSafety();
            return null;
        });
    }

    static <T> T onEdt(Callable<T> call) throws Exception {
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        SwingUtilities.invokeAndWait(() -> { });
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /** The showing component of that name in the window. */
    static <T extends Component> T find(String name) throws Exception {
        return onEdt(() -> {
            @SuppressWarnings("unchecked")
            T found = (T) find(window().getContentPane(), each -> name.equals(each.getName()));
            if (found == null) {
                throw new AssertionError("No showing component named " + name);
            }
            return found;
        });
    }

    /** Clicks the showing button with that text. */
    static void click(String text) throws Exception {
        onEdt(() -> {
            Component button = find(window().getContentPane(),
                    each -> each instanceof AbstractButton && text.equals(((AbstractButton) each).getText()));
            if (button == null) {
                throw new AssertionError("No showing button " + text);
            }
            ((AbstractButton) button).doClick();
            return null;
        });
    }

    /**
     * Clicks the field (or the number field's text field) to pick a number, types the text and
     * presses Enter.
     */
    static void enter(Component field, String text) throws Exception {
        onEdt(() -> {
            JTextField textField = (JTextField) (field instanceof JTextField ? field
                    : find((Container) field, each -> each instanceof JTextField));
            textField.dispatchEvent(new MouseEvent(textField, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
            textField.setText(text);
            textField.postActionEvent();
            return null;
        });
    }

    /** Enter in the password field presses Unlock. */
    static void unlock(String password) throws Exception {
        enter(find(SafetyPasswordPanel.PASSWORD_FIELD), password);
    }

    private static Component find(Container container, java.util.function.Predicate<Component> wanted) {
        for (Component each : container.getComponents()) {
            if (each.isShowing() && wanted.test(each)) {
                return each;
            }
            if (each instanceof Container) {
                Component found = find((Container) each, wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
