// Stand-in for the host program's dialog creator. Here it shows plain modal Swing dialogs
// (JOptionPane) on the Swing thread, returns the user's choice and calls the given listeners
// there, once the dialog is closed. A dialog with only OK (error, warning, message) that is asked
// for from another thread returns at once; its listener hears when it is closed. The safety-mode
// popup is a non-modal dialog.
//
// For tests: when the system property "ur.dialogs.auto" is "ok" or "cancel", no dialog is shown;
// each one is answered with that choice at once and its title is written to stderr.
package gui.tools;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.polyscope.initializerobot.RobotInitializationService;
import com.ur.swing.dialog.AggregateDialogCreator;
import com.ur.swing.dialog.ConfirmationDialogListener;
import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.swing.dialog.DialogMessage;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.dialog.ErrorDialogCreator;
import com.ur.swing.dialog.ErrorMessage;
import com.ur.swing.dialog.InformationMessage;
import com.ur.swing.dialog.MessageDialogType;
import com.ur.swing.dialog.MultiPaneMessagePanelFactory;
import com.ur.swing.dialog.OkCancelDialogListener;
import com.ur.swing.dialog.OkDialogListener;
import com.ur.swing.dialog.WarningMessage;
import com.ur.view.constants.dev.SafetyMode;

import java.awt.KeyboardFocusManager;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

@Singleton
public class DialogCreator implements ErrorDialogCreator, AggregateDialogCreator {

    /** System property: "ok" or "cancel" answers every dialog at once without showing it. */
    public static final String AUTO_ANSWER_PROPERTY = "ur.dialogs.auto";

    private static final int CLOSED = -1;
    private static final int FIRST_BUTTON = 0;
    private static final int SECOND_BUTTON = 1;
    private static final String SAFETY_MODE_DIALOG_TITLE = "Safety message";

    /** The open safety-mode popup, or null. Touched on the Swing thread only. */
    private JDialog safetyModeDialog;

    @Inject
    public DialogCreator() {
    }

    /** Asks the question; OK for the first button, CANCEL for the second or for closing the dialog. */
    public DialogReturnValue showConfirmationDialog(ConfirmationMessage message) {
        int choice = onSwingThread(() -> choose(message, JOptionPane.QUESTION_MESSAGE, message.getText(),
                message.getOkText(), message.getCancelText()));
        return choice == FIRST_BUTTON ? DialogReturnValue.OK : DialogReturnValue.CANCEL;
    }

    /** Shows the message with only its OK button; OK when it is pressed, CANCEL when the dialog is closed. */
    public DialogReturnValue showInformationDialog(InformationMessage message) {
        int choice = onSwingThread(() -> choose(message, JOptionPane.INFORMATION_MESSAGE, message.getText(),
                message.getOkText()));
        return choice == FIRST_BUTTON ? DialogReturnValue.OK : DialogReturnValue.CANCEL;
    }

    /** Asks the question, then calls onOkClicked for OK, otherwise onCancelClicked. */
    @Override
    public void showConfirmationDialog(ConfirmationMessage message, ConfirmationDialogListener listener) {
        onSwingThread(() -> {
            int choice = choose(message, JOptionPane.QUESTION_MESSAGE, message.getText(), message.getOkText(),
                    message.getCancelText());
            if (listener != null) {
                if (choice == FIRST_BUTTON) {
                    listener.onOkClicked();
                } else {
                    listener.onCancelClicked();
                }
            }
            return null;
        });
    }

    /** Shows the warning; it has only OK, so closing it counts as OK for the listener. */
    @Override
    public void showWarningMessageDialog(WarningMessage message, OkDialogListener listener) {
        showWithOkOnly(message, JOptionPane.WARNING_MESSAGE, message.getText(), listener);
    }

    /** Shows the error and its suggestion; closing it counts as OK for the listener. */
    @Override
    public void showErrorDialog(ErrorMessage message, OkDialogListener listener) {
        String text = message.getText();
        if (message.getSuggestion() != null && !message.getSuggestion().isEmpty()) {
            text = text + "\n\n" + message.getSuggestion();
        }
        showWithOkOnly(message, JOptionPane.ERROR_MESSAGE, text, listener);
    }

    /** Shows the message with the icon of its type; closing it counts as OK for the listener. */
    public void showMessageDialog(DialogMessage message, MessageDialogType type, OkDialogListener listener) {
        int messageType = type == MessageDialogType.ERROR ? JOptionPane.ERROR_MESSAGE : JOptionPane.PLAIN_MESSAGE;
        showWithOkOnly(message, messageType, message.getText(), listener);
    }

    /**
     * Shows the panes in tabs with only the message's OK button. The listener, when not null, hears
     * onOkClicked for OK and onRejected when the dialog is closed otherwise.
     */
    public void showMultiPaneInformationDialog(MultiPaneMessagePanelFactory factory, DialogMessage message,
            Iterable<MultiPaneMessagePanelFactory.Pane> panes, OkCancelDialogListener listener) {
        onSwingThread(() -> {
            int choice = choose(message, JOptionPane.INFORMATION_MESSAGE, factory.createPanel(message.getText(), panes),
                    message.getOkText());
            notifyOkCancel(listener, choice);
            return null;
        });
    }

    /**
     * Shows the panes in tabs with the message's OK and Cancel buttons. The listener, when not null,
     * hears onOkClicked, onCancelClicked, or onRejected when the dialog is closed without a choice.
     */
    public void showMultiPaneConfirmationDialog(MultiPaneMessagePanelFactory factory, DialogMessage message,
            Iterable<MultiPaneMessagePanelFactory.Pane> panes, OkCancelDialogListener listener) {
        onSwingThread(() -> {
            int choice = choose(message, JOptionPane.QUESTION_MESSAGE, factory.createPanel(message.getText(), panes),
                    message.getOkText(), message.getCancelText());
            notifyOkCancel(listener, choice);
            return null;
        });
    }

    /**
     * Opens a non-modal popup with the robot message's text, replacing any open one, and returns at
     * once. The initialization service is not used here (the host offers a way to it from the popup).
     */
    public void popupSafetyModeDialog(RobotMessage message, RobotInitializationService initializationService) {
        String text = String.valueOf(message);
        onSwingThread(() -> {
            disposeSafetyModeDialog();
            if (autoAnswer(SAFETY_MODE_DIALOG_TITLE + ": " + text) != null) {
                return null;
            }
            JOptionPane pane = new JOptionPane(asHtml(text), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION,
                    null, new Object[] {"OK"});
            JDialog dialog = pane.createDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
                    SAFETY_MODE_DIALOG_TITLE);
            dialog.setName("safetyModeDialog");
            dialog.setModal(false);
            dialog.setVisible(true);
            safetyModeDialog = dialog;
            return null;
        });
    }

    /** Closes the safety-mode popup, if one is open. */
    public void closeSafetyModeDialog() {
        onSwingThread(() -> {
            disposeSafetyModeDialog();
            return null;
        });
    }

    /** Closes the safety-mode popup, if one is open, whatever safety mode it was shown for. */
    public void closeSafetyModeDialog(SafetyMode safetyMode) {
        closeSafetyModeDialog();
    }

    private void disposeSafetyModeDialog() {
        if (safetyModeDialog != null) {
            safetyModeDialog.dispose();
            safetyModeDialog = null;
        }
    }

    /** Off the Swing thread it returns at once; the listener hears when the dialog is closed. */
    private void showWithOkOnly(DialogMessage message, int messageType, String text, OkDialogListener listener) {
        Runnable show = () -> {
            choose(message, messageType, text, message.getOkText());
            if (listener != null) {
                listener.onOkClicked();
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else {
            SwingUtilities.invokeLater(show);
        }
    }

    private static void notifyOkCancel(OkCancelDialogListener listener, int choice) {
        if (listener == null) {
            return;
        }
        if (choice == FIRST_BUTTON) {
            listener.onOkClicked();
        } else if (choice == SECOND_BUTTON) {
            listener.onCancelClicked();
        } else {
            listener.onRejected();
        }
    }

    /**
     * Shows a modal dialog with the given buttons and returns the index of the one chosen, or CLOSED
     * when the dialog was closed without a choice. A String content is shown as (wrapped) text.
     * Under auto answer, "ok" chooses the first button and "cancel" the second, or CLOSED when
     * there is only one.
     */
    private static int choose(DialogMessage message, int messageType, Object content, String... buttons) {
        String answer = autoAnswer(message.getTitle());
        if (answer != null) {
            if (answer.equals("ok")) {
                return FIRST_BUTTON;
            }
            return buttons.length > 1 ? SECOND_BUTTON : CLOSED;
        }
        Object shown = content instanceof String ? asHtml((String) content) : content;
        JOptionPane pane = new JOptionPane(shown, messageType, JOptionPane.DEFAULT_OPTION, null, buttons, buttons[0]);
        JDialog dialog = pane.createDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
                message.getTitle());
        if (message.getName() != null) {
            dialog.setName(message.getName());
        }
        dialog.setResizable(true);
        dialog.setVisible(true);
        dialog.dispose();
        Object value = pane.getValue();
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].equals(value)) {
                return i;
            }
        }
        return CLOSED;
    }

    /** "ok" or "cancel" when the auto-answer property says so (and the title is logged), else null. */
    private static String autoAnswer(String title) {
        String value = System.getProperty(AUTO_ANSWER_PROPERTY);
        if (value == null) {
            return null;
        }
        String answer = value.trim().toLowerCase(Locale.ROOT);
        if (!answer.equals("ok") && !answer.equals("cancel")) {
            return null;
        }
        System.err.println("Dialog answered " + answer + " automatically: " + title);
        return answer;
    }

    /** Text as HTML wrapped to a fixed width; text that already is a whole HTML page is kept. */
    private static String asHtml(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        if (text.regionMatches(true, 0, "<html>", 0, 6)) {
            return text;
        }
        String body = text.indexOf('<') >= 0 ? text
                : text.replace("&", "&amp;").replace(">", "&gt;").replace("\n", "<br>");
        return "<html><body style='width: 400px'>" + body + "</body></html>";
    }

    /** Runs the job on the Swing thread, waiting for it when called from another thread. */
    private static <T> T onSwingThread(Supplier<T> job) {
        if (SwingUtilities.isEventDispatchThread()) {
            return job.get();
        }
        AtomicReference<T> result = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> result.set(job.get()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for a dialog", e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
        return result.get();
    }
}
