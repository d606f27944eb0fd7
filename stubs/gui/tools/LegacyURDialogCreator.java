// Stand-in for the host program's part: the older static way to show a dialog, through
// DialogCreator (so "ur.dialogs.auto" answers it too); the user's choice is returned, closing the
// dialog counting as CANCEL. A text is shown with OK and Cancel; an information message has only
// its own button; a confirmation message has its OK and Cancel buttons.
package gui.tools;

import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.dialog.InformationMessage;

public final class LegacyURDialogCreator {

    private static final DialogCreator DIALOG_CREATOR = new DialogCreator();

    private LegacyURDialogCreator() {
    }

    public static DialogReturnValue informMessageDialog(String message) {
        return DIALOG_CREATOR.showConfirmationDialog(new ConfirmationMessage("Information", message, "OK", "Cancel"));
    }

    public static DialogReturnValue informMessageDialog(InformationMessage message) {
        return DIALOG_CREATOR.showInformationDialog(message);
    }

    public static DialogReturnValue confirmMessageDialog(ConfirmationMessage message) {
        return DIALOG_CREATOR.showConfirmationDialog(message);
    }
}
