package com.ur.safety.util.infrastructure;

import com.ur.polyscope.viewfacade.lang.Errorable;
import com.ur.safety.util.domain.Activatable;

import javax.swing.JPanel;

/**
 * A screen panel that a CardPanelAdapter shows as a card and activates while it is shown. It
 * reports its form state as an Errorable; a panel without form checks keeps these defaults: always
 * OK, so status listeners are never told anything and are not kept.
 */
public abstract class ActivatablePanel extends JPanel implements Activatable, Errorable {

    @Override
    public Status getStatus() {
        return Status.OK;
    }

    @Override
    public void addStatusListener(StatusListener listener) {
    }

    @Override
    public void removeStatusListener(StatusListener listener) {
    }
}
