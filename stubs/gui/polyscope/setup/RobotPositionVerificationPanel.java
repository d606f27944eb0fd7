/*
 * Stand-in for the host program's part: the screen on which the user verifies the robot's
 * position after a protective stop that calls for it (the robot was moved while unpowered, or its
 * joint positions disagreed). It shows the stop's message text; its OK button ("Position
 * verified") returns to the screen shown before it (MainView's switch support). The text label
 * is named "text.RobotPositionVerificationPanel", the button "ok.RobotPositionVerificationPanel".
 */
package gui.polyscope.setup;

import com.ur.log.logentry.robotmessage.RobotMessage;

import gui.main.MainView;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

@Singleton
public class RobotPositionVerificationPanel extends JPanel {

    private final JLabel text = new JLabel("", JLabel.CENTER);

    @Inject
    public RobotPositionVerificationPanel(Provider<MainView> mainView) {
        super(new BorderLayout());
        setName("RobotPositionVerificationPanel");
        text.setName("text.RobotPositionVerificationPanel");
        JButton ok = new JButton("Position verified");
        ok.setName("ok.RobotPositionVerificationPanel");
        ok.addActionListener(event -> mainView.get().getSwitchSupport().switchBackToStackedCard());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        add(text, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    public void setProtectiveStopText(RobotMessage message) {
        text.setText(message.message);
    }
}
