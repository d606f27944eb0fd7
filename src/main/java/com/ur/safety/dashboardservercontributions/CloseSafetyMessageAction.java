/*
 * Dashboard command "close safety popup" that closes the safety mode dialog on the Swing event
 * thread and answers with a text reply. invokeAndWait blocks the caller until the dialog call has
 * run, so the success reply is only sent after it finished, and any failure becomes a logged error
 * and a failure reply.
 */
package com.ur.safety.dashboardservercontributions;

import com.ur.dashboardserver.DashBoardAction;
import com.ur.util.logging.Log;

import gui.tools.DialogCreator;

import javax.inject.Inject;
import javax.swing.SwingUtilities;

public class CloseSafetyMessageAction extends DashBoardAction.Base {
    private DialogCreator dialogCreator;

    @Inject
    private CloseSafetyMessageAction(final DialogCreator dialogCreator) {
        super("close safety popup");
        this.dialogCreator = dialogCreator;
    }

    public String execute(final String input) {
        Runnable doWorkRunnable = new Runnable() {
            public void run() {
                dialogCreator.closeSafetyModeDialog();
            }
        };

        try {
            SwingUtilities.invokeAndWait(doWorkRunnable);
            return "closing safety popup";
        } catch (Exception e) {
            Log.error("Failure while closing safety pop-up", e);
            return "Failure occurred while trying to close safety popup";
        }
    }
}
