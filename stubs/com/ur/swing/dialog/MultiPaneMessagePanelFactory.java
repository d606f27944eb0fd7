// Stand-in for the host program's factory of multi-pane message panels. Here it lays out an
// optional text above a tab per pane; the dialog creator shows the result in a dialog.
package com.ur.swing.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class MultiPaneMessagePanelFactory {

    private static final int MAX_WIDTH = 900;
    private static final int MAX_HEIGHT = 600;

    @Inject
    public MultiPaneMessagePanelFactory() {
    }

    /** One tab of a multi-pane message: its title and its content. */
    public static class Pane {

        private final String title;
        private final JPanel panel;

        public Pane(String title, JPanel panel) {
            this.title = title;
            this.panel = panel;
        }

        public String getTitle() {
            return title;
        }

        public JPanel getPanel() {
            return panel;
        }
    }

    /** A panel with the text (left out when empty) above a tabbed pane holding the panes. */
    public JComponent createPanel(String text, Iterable<Pane> panes) {
        JTabbedPane tabs = new JTabbedPane();
        for (Pane pane : panes) {
            JScrollPane scroll = new JScrollPane(pane.getPanel());
            scroll.setBorder(BorderFactory.createEmptyBorder());
            tabs.addTab(pane.getTitle(), scroll);
        }
        Dimension size = tabs.getPreferredSize();
        tabs.setPreferredSize(new Dimension(Math.min(size.width, MAX_WIDTH), Math.min(size.height, MAX_HEIGHT)));

        JPanel panel = new JPanel(new BorderLayout(0, 8));
        if (text != null && !text.isEmpty()) {
            panel.add(new JLabel(text), BorderLayout.NORTH);
        }
        panel.add(tabs, BorderLayout.CENTER);
        return panel;
    }
}
