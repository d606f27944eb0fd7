/*
 * Swing panel for locking and unlocking the safety settings with a password. The unlock button can
 * also be fired by Enter or by the text picker. It checks the safety password through the password
 * manager and, on success, unlocks the shared SafetyLock; the lock button locks it. The buttons
 * never toggle the widgets directly. A listener on the lock calls setLocked or setUnlocked, so the
 * panel follows lock changes from any source. Subclasses supply the message shown when no password
 * is defined.
 */
package com.ur.safety.security;

import com.ur.polyscope.security.PasswordManager;
import com.ur.safety.SafetyTextResource;
import com.ur.swing.DisplayMessageFactory;
import com.ur.swing.DocumentUpdateListener;
import com.ur.swing.ViewContext;
import com.ur.swing.text.TextFieldUtils;
import com.ur.swing.text.TextHolder;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Allows to enter the safety password, to unlock the safety UI.
 */
public abstract class SafetyPasswordPanel extends JPanel {

    /**
     * These are component names used to look up the widgets. For example, UNLOCK evaluates to
     * "unlock.SafetyPasswordPanel".
     */
    public final static String UNLOCK = "unlock." + SafetyPasswordPanel.class.getSimpleName();
    public final static String LOCK = "lock." + SafetyPasswordPanel.class.getSimpleName();
    public final static String PASSWORD_FIELD = "field." + SafetyPasswordPanel.class.getSimpleName();
    public final static String SAFETY_PASSWORD_PANEL = "safetyPasswordPanel." + SafetyPasswordPanel.class.getSimpleName();

    private static final Dimension BUTTON_DIMENSIONS = new Dimension(95, 26);
    private static final Dimension INPUT_FIELD_DIMENSIONS = new Dimension(165, 26);

    private final PasswordManager passwordManager;

    private final JLabel label;
    private final JPasswordField passwordField;
    private final JButton lockButton;
    private final JButton unLockButton;
    private final SafetyLock safetyLock;

    protected final SafetyTextResource textResource;

    public SafetyPasswordPanel(PasswordManager passwordManager,
                               SafetyLock lock,
                               ViewContext viewContext) {
        this.passwordManager = passwordManager;
        this.safetyLock = lock;
        // Must be assigned before the widgets are built, because the label and both button
        // factories read their texts from it.
        this.textResource = viewContext.getTextResource(SafetyTextResource.class);

        label = new JLabel(textResource.safetyPassword());
        unLockButton = createUnLockButton();
        // The unlock button is created first because the password field binds Enter and the text
        // picker to it.
        passwordField = createPasswordField(unLockButton);
        lockButton = createLockButton();

        add(label);
        add(passwordField);
        add(unLockButton);
        add(lockButton);
        add(createSpacerLabel());

        // Registered only after every widget exists, since the callbacks touch all of them.
        addSafetyLockListener();

        setName(SAFETY_PASSWORD_PANEL);
        viewContext.getHelpIdAssigner().assignHelpId(this, "gui:installation_safety_locking");
    }

    public JPasswordField getPasswordField() {
        return passwordField;
    }

    protected abstract String getPasswordNotDefinedMessage();

    private void addSafetyLockListener() {
        this.safetyLock.addSafetyLockListener(new SafetyLockListener() {
            @Override
            public void doUnlock() {
                setUnlocked();
            }

            @Override
            public void doLock() {
                setLocked();
            }
        });
    }

    private JLabel createSpacerLabel() {
        JLabel spacerLabel = new JLabel();
        spacerLabel.setText("         ");

        int maxSpacingSize = 9;
        int maxWordSizeAtMaxSpacingSize = 15;

        // A 20-character label gives 5, so substring(0, 4) leaves four spaces. Labels of 15
        // characters or fewer keep all nine spaces. A 16-character label, or one longer than 24,
        // gives 1 and so an empty spacer.
        int spaceCountToRemove = label.getText().length() - maxWordSizeAtMaxSpacingSize;

        if (spaceCountToRemove > 0) {
            spaceCountToRemove = spaceCountToRemove > maxSpacingSize ? 1 : spaceCountToRemove;
            spacerLabel.setText(spacerLabel.getText().substring(0, spaceCountToRemove - 1));
        }
        return spacerLabel;
    }

    private JPasswordField createPasswordField(JButton unLockButton) {
        final JPasswordField result = new JPasswordField();
        result.setPreferredSize(INPUT_FIELD_DIMENSIONS);
        result.setName(PASSWORD_FIELD);
        TextFieldUtils.bindEnterEventToButton(result, unLockButton);
        // The picker always starts from an empty text. Choosing a text fills the field and clicks
        // unlock at once, so picking a value is itself an unlock attempt.
        TextFieldUtils.bindTextPicker(result, new TextHolder() {
            @Override
            public String getText() {
                return "";
            }

            @Override
            public void setText(final String text) {
                result.setText(text);
                unLockButton.doClick();
            }
        });
        result.getDocument().addDocumentListener(new DocumentUpdateListener() {
            @Override
            public void update() {
                // Only non-empty input resets the background to white and drops the error
                // registration left by a failed attempt. Clearing the field leaves both as they
                // are.
                if (!new String(result.getPassword()).isEmpty()) {
                    result.setBackground(Color.white);
                    DisplayMessageFactory.removeRegistration(result);
                }
            }
        });
        return result;
    }

    private JButton createUnLockButton() {
        JButton result = new JButton();
        result.setText(textResource.unlock());
        result.setMaximumSize(BUTTON_DIMENSIONS);
        result.setMinimumSize(BUTTON_DIMENSIONS);
        result.setName(UNLOCK);
        result.addActionListener(evt -> unlockButtonAction());
        return result;
    }

    /**
     * An undefined password is reported before any verification, so verifyPassword runs only when
     * a password exists. After a wrong password the typed text stays in the field. The method is
     * final, so subclasses change what a successful unlock does through unlockAuthorized instead.
     */
    public final void unlockButtonAction() {
        if (isSafetyPasswordUndefined()) {
            DisplayMessageFactory.error(passwordField, getPasswordNotDefinedMessage());
        } else if (isGivenSafetyPasswordCorrect()) {
            unlockAuthorized();
        } else {
            DisplayMessageFactory.error(passwordField, textResource.incorrectSafetyPassword());
        }
    }

    protected void unlockAuthorized() {
        // Unlocking the lock disables this panel's input through the registered listener.
        this.safetyLock.unlockSafety();
    }

    private boolean isSafetyPasswordUndefined() {
        return !passwordManager.isPasswordDefined(PasswordManager.Lock.SAFETY);
    }

    private boolean isGivenSafetyPasswordCorrect() {
        return passwordManager.verifyPassword(PasswordManager.Lock.SAFETY, new String(passwordField.getPassword()));
    }

    private JButton createLockButton() {
        JButton result = new JButton();
        result.setText(textResource.lock());
        result.setMaximumSize(BUTTON_DIMENSIONS);
        result.setMinimumSize(BUTTON_DIMENSIONS);
        result.setName(LOCK);
        // Starts disabled while unlock starts enabled. It is swapped only by the lock listener and
        // not by reading isLocked() at construction.
        result.setEnabled(false);
        result.addActionListener(evt -> lockButtonAction());

        return result;
    }

    protected void lockButtonAction() {
        safetyLock.lockSafety();
    }


    private void setLocked() {
        label.setEnabled(true);
        passwordField.setEnabled(true);
        // Both transitions clear the field, so a typed password never survives a lock or unlock.
        passwordField.setText("");
        unLockButton.setEnabled(true);
        lockButton.setEnabled(false);
    }

    private void setUnlocked() {
        label.setEnabled(false);
        passwordField.setEnabled(false);
        passwordField.setText("");
        unLockButton.setEnabled(false);
        lockButton.setEnabled(true);
    }
}
