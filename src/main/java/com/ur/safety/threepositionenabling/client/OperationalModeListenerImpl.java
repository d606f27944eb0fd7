/*
 * Reacts to operational mode changes by switching the icon and the visible card of the menu-bar
 * indicator panel that SafetyOperationalModeIndicatorImpl builds. The panel is held only through a
 * weak reference, so once the panel is gone, mode events are ignored rather than keeping it alive.
 */
package com.ur.safety.threepositionenabling.client;

import com.ur.polyscope.safety.operationalmode.SafetyOperationalMode;
import com.ur.polyscope.viewfacade.safety.SafetyOperationalModeService;

import java.awt.CardLayout;
import java.lang.ref.WeakReference;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class OperationalModeListenerImpl implements SafetyOperationalModeService.OperationalModeListener {
    private final WeakReference<JPanel> panelRef;
    private final JLabel label;
    private final CardLayout layout;

    OperationalModeListenerImpl(WeakReference<JPanel> panelRef, JLabel label, CardLayout layout) {
        this.panelRef = panelRef;
        this.label = label;
        this.layout = layout;
    }

    @Override
    public void modeChanged(SafetyOperationalMode oldOperationalMode, SafetyOperationalMode newOperationalMode) {
        updateIndicator(newOperationalMode);
    }

    private void updateIndicator(SafetyOperationalMode operationalMode) {
        JPanel indicatorPanel = panelRef.get();
        // If the panel has already been garbage-collected, the update is dropped.
        if(indicatorPanel == null) {
            return;
        }

        switch (operationalMode) {
            case AUTOMATIC:
                label.setIcon(SafetyOperationalModeIndicatorImpl.RUNNING_MODE_INDICATOR);
                layout.show(indicatorPanel, SafetyOperationalModeIndicatorImpl.INDICATOR_CARD);
                break;
            case MANUAL:
                label.setIcon(SafetyOperationalModeIndicatorImpl.PROGRAMMING_MODE_INDICATOR);
                layout.show(indicatorPanel, SafetyOperationalModeIndicatorImpl.INDICATOR_CARD);
                break;
            // Any mode other than automatic or manual shows the empty card, and the label keeps
            // whatever icon it last had.
            default:
                layout.show(indicatorPanel, SafetyOperationalModeIndicatorImpl.NO_INDICATOR_CARD);
                break;
        }
    }
}
