/*
 * Stand-in for the host program's part: the panel of a plug-in's node screen as a form that can
 * be in error. The nodes played here report no form errors, so its status stays OK and its
 * listeners never hear of a change.
 */
package com.ur.polyscope.viewfacade.lang;

import javax.inject.Inject;
import javax.swing.JPanel;

public class ErrorablePanel extends JPanel implements Errorable {

    @Inject
    public ErrorablePanel() {
    }

    @Override
    public Status getStatus() {
        return Status.OK;
    }

    public boolean hasErrors() {
        return getStatus() == Status.ERROR;
    }

    @Override
    public void addStatusListener(StatusListener listener) {
    }

    @Override
    public void removeStatusListener(StatusListener listener) {
    }
}
