/*
 * Stand-in for the host program's part: the tool bar of the Move screen. Here it holds only the
 * OK/Cancel panel that a Move screen strategy can show: hidden at first; showOkCancelPanel shows
 * it and setOKCancelEnabled enables its buttons. The panel and buttons are named
 * "okCancel.MoveTabPanel", "ok.MoveTabPanel" and "cancel.MoveTabPanel".
 */
package com.ur.move;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class MoveTabPanel extends JPanel {

    private final JPanel okCancelPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private final JButton okButton = new JButton("OK");
    private final JButton cancelButton = new JButton("Cancel");

    public MoveTabPanel() {
        setName("MoveTabPanel");
        okCancelPanel.setName("okCancel.MoveTabPanel");
        okButton.setName("ok.MoveTabPanel");
        cancelButton.setName("cancel.MoveTabPanel");
        okCancelPanel.add(okButton);
        okCancelPanel.add(cancelButton);
        okCancelPanel.setVisible(false);
        add(okCancelPanel);
    }

    public void showOkCancelPanel() {
        okCancelPanel.setVisible(true);
    }

    public void setOKCancelEnabled(boolean okEnabled, boolean cancelEnabled) {
        okButton.setEnabled(okEnabled);
        cancelButton.setEnabled(cancelEnabled);
    }
}
