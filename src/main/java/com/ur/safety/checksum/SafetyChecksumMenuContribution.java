/*
 * A menu-bar label that shows the checksum of the safety setup the controller is running; while a
 * checksum is shown, clicking it opens the active safety limits. calculateChecksum rebuilds the
 * text from the ChecksumGenerator's HTML, and isDisplayingChecksum records whether a real setup,
 * rather than null, was passed. Safety change events show the checksum when the controller
 * confirms a setup and pass null when a new one is requested. Robot mode events pass null on
 * disconnect, ask the controller for its setup with retries when safety confirmation begins, and
 * reload the setup on later modes if no checksum is showing.
 */
package com.ur.safety.checksum;

import com.ur.lang.EqualsUtil;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageProducer;
import com.ur.monitor.RobotState;
import com.ur.polyscope.controllerinterface.RobotModeListener;
import com.ur.polyscope.driver.api.dialog.DialogWithName;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.SafetyActionFactory;
import com.ur.safety.SafetyChangeListener;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.controllerinterface.SafetyRequestFromController;
import com.ur.swing.ViewContext;
import com.ur.swing.dialog.ErrorDialogCreator;
import com.ur.swing.dialog.ErrorMessage;
import com.ur.swing.dialog.OkDialogListener;
import com.ur.swing.extensible.Extension;
import com.ur.swing.extensible.MenuExtension;
import com.ur.swing.help.HelpIdAssigner;
import com.ur.util.Optional;
import com.ur.util.Waiting;
import com.ur.util.event.EventNotificationService;
import com.ur.util.swing.HTML;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.constants.errorcodes.ReportLevel;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

@Singleton
@Extension("MenuBar")
public class SafetyChecksumMenuContribution extends JLabel implements MenuExtension {

  /**
   * Set as the preferred, minimum and maximum size, so the layout keeps the label at exactly 60 by
   * 30.
   */
  private static final Dimension CHECKSUM_LABEL_SIZE = new Dimension(60, 30);
  private final SafetySettingsLookupService safetyLookup;
  private final SafetyRequestFromController safetyRequestFromController;
  /**
   * Written only by calculateChecksum and read by the click handler and modeChanged to decide
   * whether anything real is showing.
   */
  private boolean isDisplayingChecksum = false;
  private final HelpIdAssigner helpIdAssigner;
  private final SafetyTextResource textResource;
  private final ErrorDialogCreator dialogCreator;
  /**
   * Assigned only in the constructor and used for every text rebuild.
   */
  private ChecksumGenerator checksumGenerator;

  @Inject
  public SafetyChecksumMenuContribution(SafetySettingsLookupService safetyLookup,
    SafetyActionFactory actionFactory,
    SafetyRequestFromController safetyRequestFromController,
    ViewContext viewContext,
    ErrorDialogCreator dialogCreator,
    ChecksumGenerator checksumGenerator) {
    this.safetyRequestFromController = safetyRequestFromController;
    this.helpIdAssigner = viewContext.getHelpIdAssigner();
    this.textResource = viewContext.getTextResource(SafetyTextResource.class);
    this.dialogCreator = dialogCreator;
    this.checksumGenerator = checksumGenerator;
    // Both listeners are registered with this label as their owner and call back into
    // calculateChecksum.
    EventNotificationService.register(this, SafetyChangeListener.class, new UpdateChecksumWhenControllerUpdated());
    EventNotificationService.register(this, RobotModeListener.class, new ResetChecksumWhenDisconnectedFromController());

    this.safetyLookup = safetyLookup;
    // The starting state follows the lookup service: with no controller setup, null is passed and
    // the label starts as not displaying a checksum.
    Optional<SafetySetup> controllerSafetySetup = safetyLookup.getControllerSafetySetup();
    if (controllerSafetySetup.isPresent()) {
      calculateChecksum(controllerSafetySetup.get());
    } else {
      calculateChecksum(null);
    }

    initHelpIds();

    // The action is created once and the listener passes a null event. Clicks are ignored until a
    // real setup has been shown.
    final Action action = actionFactory.createShowActiveSafetyLimitsAction(this);
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(final MouseEvent e) {
        if (isDisplayingChecksum) {
          action.actionPerformed(null);
        }
      }});
    }

  protected void initHelpIds() {
    helpIdAssigner.assignHelpId(this, "gui:safety_checksum");
  }

  /**
   * Runs on whichever thread delivers the event; the retry thread started in modeChanged
   * passes its call to the event dispatch thread.
   */
  private void calculateChecksum(SafetySetup setup) {
    // The generator also receives the null setup; the size limits and alignment are applied again
    // on every rebuild.
    final String beautifiedCheckSum = checksumGenerator.generateCheckSumHTML(setup);
    setText(createCheckSumLabelText(beautifiedCheckSum));
    setPreferredSize(CHECKSUM_LABEL_SIZE);
    setMinimumSize(CHECKSUM_LABEL_SIZE);
    setMaximumSize(CHECKSUM_LABEL_SIZE);

    setHorizontalAlignment(SwingConstants.CENTER);

    this.isDisplayingChecksum = setup != null;
  }

  private String createCheckSumLabelText(final String checkSum) {
    // Wraps the checksum markup in bold HTML one font size step larger.
    return HTML.html(HTML.fontBold(HTML.fontSize("+1", checkSum)));
  }

  public MenuContribution create() {
    // Uses 2000 as the placement for locateAfter. createComponent returns this singleton label
    // whatever action it is given, so every contribution shares one component.
    return MenuExtension.MenuContribution.locateAfter(2000,
        new MenuContribution(null, "PostFix") {
          public JComponent createComponent(Action action) {
            return SafetyChecksumMenuContribution.this;
          }
        });
  }

  private final class UpdateChecksumWhenControllerUpdated extends SafetyChangeListener.Template {

    @Override
    public void safetyOnControllerConfirmed(SafetySetup setup) {
      // Only a setup the controller has confirmed is shown as a checksum.
      calculateChecksum(setup);
    }

    @Override
    public void safetyRequestedToBeApplied(SafetySetup setup) {
      // A requested but not yet confirmed setup passes null, which turns off isDisplayingChecksum
      // and the click action until confirmation.
      calculateChecksum(null);
    }

  }

  private final class ResetChecksumWhenDisconnectedFromController implements RobotModeListener {

    public void modeChanged(RobotMode oldValue, RobotMode newValue) {
      if (EqualsUtil.equalsOneOf(newValue, RobotMode.NO_CONTROLLER, RobotMode.DISCONNECTED)) {
        calculateChecksum(null);
      }
      else if (RobotMode.CONFIRM_SAFETY.getId() == newValue.getId()) {
        // Runs on its own thread so that the up to ten requests and their pauses do not block the
        // thread delivering the mode change.
        new Thread(new Runnable() {
          @Override
          public void run() {
            boolean done = false;

            // Tries up to 10 times with a 500 ms pause after each failure, so about 5 seconds pass
            // when every attempt fails.
            for (int i = 0; i < 10; i++) {
              if (safetyRequestFromController.requestSafetySetup()) {
                done = true;
                break;
              }
              Waiting.pause(500, TimeUnit.MILLISECONDS);
            }

            // Checks the latest robot state after the retries. If the controller went away
            // meanwhile, the label is cleared on the event dispatch thread and no error is
            // reported, even if every request failed.
            if (EqualsUtil.equalsOneOf(RobotState.getLatestRobotState().robotMode,
                RobotMode.NO_CONTROLLER,
                RobotMode.DISCONNECTED)) {
              SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                  calculateChecksum(null);
                }
              });
            }
            else if (!done) {
              // When every request failed and the robot is still connected, a FAULT robot message
              // is raised and subscribers are notified before the error dialog is shown.
              RobotMessage rm = new RobotMessageProducer().generateAndNotify(ReportLevel.FAULT, textResource.safetySetupFailedExplanation());
              rm.warningLevel = ReportLevel.FAULT;
              rm.notifyAllSubscribers();

              ErrorMessage errorMessage = new ErrorMessage(DialogWithName.SAFETY.getName(),
                        textResource.safetySetupFailedTitle(),
                        textResource.safetySetupFailedExplanation(),
                        textResource.safetySetupFailedSuggestion());

              dialogCreator.showErrorDialog(errorMessage, new OkDialogListener());
            }
          }}).start();
      }
      else {
        // Reloads only when nothing real is showing and the new mode's id is above
        // CONFIRM_SAFETY's. A missing controller setup still passes null.
        if (!isDisplayingChecksum && RobotMode.CONFIRM_SAFETY.getId() < newValue.getId()) {
          Optional<SafetySetup> controllerSafetySetup = safetyLookup.getControllerSafetySetup();
          if (controllerSafetySetup.isPresent()) {
            calculateChecksum(controllerSafetySetup.get());
          }
          else {
            calculateChecksum(null);
          }
        }
      }
    }
  }
}
