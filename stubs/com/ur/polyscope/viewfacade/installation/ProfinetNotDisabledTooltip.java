// Stand-in for the host program's part: the hint that the PROFINET fieldbus stays on after
// PROFIsafe was switched off. Here it shows the hint for a few seconds in a small window at the
// bottom of the active window (and logs it, also in a headless run).
package com.ur.polyscope.viewfacade.installation;

import com.ur.util.logging.Log;

import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

@Singleton
public class ProfinetNotDisabledTooltip {

    static final String TEXT = "PROFINET is still enabled. Disable it in the PROFINET settings if it is not needed.";
    private static final int SHOWN_MILLIS = 4000;

    @Inject
    public ProfinetNotDisabledTooltip() {
    }

    public void showProfinetNotDisabledTooltip() {
        Log.warning(TEXT);
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        SwingUtilities.invokeLater(() -> {
            Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
            JWindow window = new JWindow(owner);
            JLabel label = new JLabel(TEXT);
            label.setOpaque(true);
            label.setBackground(new JToolTip().getBackground());
            label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(java.awt.Color.GRAY),
                    BorderFactory.createEmptyBorder(6, 8, 6, 8)));
            window.add(label);
            window.pack();
            if (owner != null) {
                Point at = owner.getLocationOnScreen();
                window.setLocation(at.x + (owner.getWidth() - window.getWidth()) / 2,
                        at.y + owner.getHeight() - window.getHeight() - 40);
            }
            window.setVisible(true);
            Timer close = new Timer(SHOWN_MILLIS, event -> window.dispose());
            close.setRepeats(false);
            close.start();
        });
    }
}
