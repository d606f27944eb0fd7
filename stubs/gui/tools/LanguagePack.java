// Stand-in for the host program's part: the host's own texts, in plain English, by group. Only
// the confirmation messages are here.
package gui.tools;

public final class LanguagePack {

    private static final ConfirmationMessages CONFIRMATION_MESSAGES = new ConfirmationMessages();

    private LanguagePack() {
    }

    public static ConfirmationMessages getConfirmationMessages() {
        return CONFIRMATION_MESSAGES;
    }

    /** The texts of the host's confirmation dialogs. */
    public static final class ConfirmationMessages {

        private ConfirmationMessages() {
        }

        public String informUserToResolveSafetyErrors() {
            return "The safety settings have errors. Resolve them before you go on.";
        }
    }
}
