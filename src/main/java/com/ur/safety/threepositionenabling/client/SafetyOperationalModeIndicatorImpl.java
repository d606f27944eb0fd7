/*
 * Builds a fixed-size indicator for the menu bar that shows one icon in automatic mode and another
 * in manual mode, and contributes it to the menu bar. The panel uses a card layout with an empty
 * card and a card holding the icon label. A listener registered with the event manager chooses the
 * card and icon on each mode change. createIndicator and the menu contribution both return this
 * same panel instance.
 */
package com.ur.safety.threepositionenabling.client;

import com.ur.polyscope.viewfacade.safety.SafetyOperationalModeIndicator;
import com.ur.polyscope.viewfacade.safety.SafetyOperationalModeService;
import com.ur.resources.ViewImageResource;
import com.ur.swing.extensible.Extension;
import com.ur.swing.extensible.MenuExtension;
import com.ur.swing.help.HelpIdAssigner;
import com.ur.util.event.EventManager;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.lang.ref.WeakReference;

import javax.inject.Inject;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

@Extension("MenuBar")
public class SafetyOperationalModeIndicatorImpl implements SafetyOperationalModeIndicator, MenuExtension {

    static final Icon RUNNING_MODE_INDICATOR = ViewImageResource.operationalModeRunning();
    static final Icon PROGRAMMING_MODE_INDICATOR = ViewImageResource.operationalModeProgramming();
    /**
     * Preferred, minimum and maximum sizes are all set to this 30 by 30 pixel box, so the
     * indicator keeps its size.
     */
    private static final Dimension INDICATOR_SIZE = new Dimension(30, 30);

    static final String INDICATOR_CARD = "INDICATOR_CARD";
    static final String NO_INDICATOR_CARD = "NO_INDICATOR_CARD";

    private final JPanel indicatorPanel;

    @Inject
    public SafetyOperationalModeIndicatorImpl(EventManager eventManager, HelpIdAssigner helpIdAssigner) {
        JLabel indicatorLabel = new JLabel();
        indicatorLabel.setIconTextGap(0);

        CardLayout indicatorPanelLayout = new CardLayout();
        indicatorPanel = new JPanel();
        indicatorPanel.setOpaque(false);
        indicatorPanel.setPreferredSize(INDICATOR_SIZE);
        indicatorPanel.setMaximumSize(INDICATOR_SIZE);
        indicatorPanel.setMinimumSize(INDICATOR_SIZE);
        // A top inset of -2 pulls the content two pixels upward inside the fixed box.
        indicatorPanel.setBorder(BorderFactory.createEmptyBorder(-2, 0, 0, 0));
        indicatorPanel.setLayout(indicatorPanelLayout);
        // CardLayout initially shows the first card added, so the indicator stays blank until the
        // first mode change arrives.
        indicatorPanel.add(createPanel(), NO_INDICATOR_CARD);
        indicatorPanel.add(createPanel(indicatorLabel), INDICATOR_CARD);

        helpIdAssigner.assignHelpId(indicatorLabel, "gui:installation_safety_3_position_switch");
        // The listener reaches the panel only through a WeakReference, so the listener itself does
        // not keep the panel reachable.
        eventManager.addWeakListener(indicatorPanel, SafetyOperationalModeService.OperationalModeListener.class, new OperationalModeListenerImpl(new WeakReference<>(indicatorPanel), indicatorLabel, indicatorPanelLayout));
    }

    public JComponent createIndicator() {
        return indicatorPanel;
    }

    /**
     * With no arguments it returns an empty transparent panel, which serves as the blank card;
     * otherwise each given label is added in order.
     */
    private static JPanel createPanel(JLabel... label) {
        JPanel result = new JPanel();
        result.setOpaque(false);
        {
            for (JLabel each : label) {
                result.add(each);
            }
        }
        return result;
    }

    public MenuContribution create() {
        // Places the indicator before position 2000 in the menu bar; the action passed to
        // createComponent is ignored.
        return MenuExtension.MenuContribution.locateBefore(2000,
                new MenuContribution(null, "PostFix") {
                    public JComponent createComponent(Action action) {
                        return SafetyOperationalModeIndicatorImpl.this.indicatorPanel;
                    }
                });
    }
}
