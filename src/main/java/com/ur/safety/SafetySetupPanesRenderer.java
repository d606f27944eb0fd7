/*
 * Turns a safety setup into titled Swing panes for a multi-pane message. The HTML renderer
 * produces one page per contribution. Each page becomes a white panel holding a centered label,
 * whose HTML is capped at the look-and-feel panel width. The display-unit choice is forwarded to
 * the HTML renderer, so it has to be set before panes are generated to affect them.
 */
package com.ur.safety;

import com.ur.polyscope.safety.SafetySetup;
import com.ur.swing.dialog.MultiPaneMessagePanelFactory;
import com.ur.util.swing.HTML;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class SafetySetupPanesRenderer
{
    private final SafetySetupToHtmlRenderer htmlRenderer;
    private final SafetySetupPanesLookAndFeel lookAndFeel;

    @Inject
    public SafetySetupPanesRenderer(final SafetySetupToHtmlRenderer htmlRenderer, final SafetySetupPanesLookAndFeel lookAndFeel)
    {
        this.htmlRenderer = htmlRenderer;
        this.lookAndFeel = lookAndFeel;
    }

    public Iterable<MultiPaneMessagePanelFactory.Pane> generateMultiPaneMessage(SafetySetup safetySetup)
    {
        final Iterable<HTMLPage> safetyAsHTML = htmlRenderer.generateContent(safetySetup);

        final List<MultiPaneMessagePanelFactory.Pane> panes = new ArrayList<>();
        for(final HTMLPage each : safetyAsHTML)
        {
            JPanel panel = new JPanel();
            JLabel pageContent = new JLabel(HTML.html(HTML.maxWidth(lookAndFeel.panelWidth, each.getContent())));
            pageContent.setVerticalAlignment(SwingConstants.CENTER);
            pageContent.setHorizontalAlignment(SwingConstants.CENTER);
            panel.add(pageContent);
            panel.setBackground(Color.white);
            // The page title serves both as the panel's component name and as the pane title.
            panel.setName(each.getPageTitle());

            panes.add(new MultiPaneMessagePanelFactory.Pane(each.getPageTitle(), panel));
        }

        return panes;
    }


    public void setDisplayUnits(final SafetySetupToHtmlRenderer.DisplayUnits displayUnits)
    {
        this.htmlRenderer.setDisplayUnits(displayUnits);
    }

}
