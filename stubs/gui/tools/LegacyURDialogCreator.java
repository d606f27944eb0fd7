// Stand-in for the host program's part: the older static way to show a dialog. An information
// message is shown by DialogCreator (so "ur.dialogs.auto" answers it too) with OK and Cancel;
// the user's choice is returned, closing the dialog counting as CANCEL.
package gui.tools;

import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.swing.dialog.DialogReturnValue;

public final class LegacyURDialogCreator {

    private static final DialogCreator DIALOG_CREATOR = new DialogCreator();

    private LegacyURDialogCreator() {
    }

    public static DialogReturnValue informMessageDialog(String message) {
        return DIALOG_CREATOR.showConfirmationDialog(new ConfirmationMessage("Information", message, "OK", "Cancel"));
    }
}
