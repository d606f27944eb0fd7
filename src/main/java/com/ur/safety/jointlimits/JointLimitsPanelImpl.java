/*
 * Builds the joint-limits safety panel, which stacks a position-range table above a speed-limit
 * table and merges their validation results into one status for the parent view. The constructor
 * creates the tables, then three status trackers, then help ids, and then binds validation. Each
 * table reports to the shared combined tracker and to its own tracker, which puts an icon on that
 * table's state label. The combined tracker sets an error, warning or blank icon for this panel
 * through the parent's ShowIcon and notifies status listeners. Binding is redone on activation,
 * when tolerances arrive and when the reduced-mode listener asks for it.
 */
package com.ur.safety.jointlimits;

import com.ur.polyscope.robot.configuration.RobotConfigurationProvider;
import com.ur.polyscope.robot.configuration.RobotTool;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.viewfacade.lang.Errorable;
import com.ur.polyscope.viewfacade.lang.ShowIcon;
import com.ur.resources.ViewImageResource;
import com.ur.safety.RebindWhenReducedAndNonReducedModeAvailable;
import com.ur.safety.Safety;
import com.ur.safety.SafetyChangeListener;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.security.SafetyLock;
import com.ur.safety.tolerances.SafetyComplianceTolerances;
import com.ur.safety.util.domain.UpdateParentWithFormState;
import com.ur.swing.SwingUtil;
import com.ur.swing.ViewContext;
import com.ur.swing.g5.G5LookAndFeel;
import com.ur.swing.help.HelpIdAssigner;
import com.ur.swing.validation.FormValidation;
import com.ur.util.event.EventNotificationService;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.VerticalLayout;

@SuppressWarnings({"UnusedDeclaration"})
public class JointLimitsPanelImpl extends JointLimitsPanel implements Errorable
{
    private final RebindWhenReducedAndNonReducedModeAvailable reducedModeAvailablelistener;
    // Shared by both tables; getStatus and the status listeners read its merged result, and its
    // icon is shown for this whole panel.
    private final UpdateParentWithCombinedFormState statusOfForm;
    private final UpdateParentWithFormState statusOfPositionLimits;
    private final UpdateParentWithFormState statusOfSpeedLimits;
    private final SafetyLock safetyLock;
    private ViewContext viewContext;
    private final SafetyTextResource textResource;
    private final SafetySettingsLookupService safetySettingsLookupService;
    private JLabel explanationOfJointLimits;
    private JLabel maxSpeedStateLabel;
    private JointSpeedLimitsPanel maxSpeedTable;
    private JointPositionRangePanel rangePositionTable;
    private JLabel postionRangeStateLabel;
    private final RobotTool robotTool;
    private final HelpIdAssigner helpIdAssigner;
    private final JointConfigurationSettings jointConfigurationSettings;
    // Setup instance that the reduced-mode listener was last attached to; the identity check in
    // bindFormValidation uses it so repeated binds add the listener once per setup.
    private SafetySetup listenedSafetySetup;

    @Inject
    public JointLimitsPanelImpl(SafetyLock lock,
                                ViewContext viewContext,
                                @Safety ShowIcon showIconForParent,
                                SafetySettingsLookupService safetySettingsProvider,
                                RobotConfigurationProvider robot,
                                JointConfigurationSettings jointConfigurationSettings)
    {
        safetyLock = lock;
        this.viewContext = viewContext;
        textResource = viewContext.getTextResource(SafetyTextResource.class);
        safetySettingsLookupService = safetySettingsProvider;
        this.jointConfigurationSettings = jointConfigurationSettings;
        viewContext.getFontFactory();
        robotTool = robot.getRobotTool();
        helpIdAssigner = viewContext.getHelpIdAssigner();
        // Must exist before bindFormValidation runs at the end of the constructor, because that
        // method attaches it to the safety setup; its rebind callback calls back into this panel.
        reducedModeAvailablelistener = new BindAgainWhenReducedModeStateHasChanged(safetySettingsLookupService);
        // Icon sink for the per-table trackers; it casts the target to JLabel, so it may only be
        // given the two state labels created in initComponents.
        ShowIcon showIconForSubPanel = new ShowIcon()
        {
            @Override public void show(Icon thisIcon, Component forChildComponent)
            {
                setIcon(forChildComponent, thisIcon);
            }

            @Override public void clearIcon(Component forChildComponent)
            {
                setIcon(forChildComponent, ViewImageResource.blank());
            }

            private void setIcon(Component forChildComponent, Icon thisIcon)
            {
                ((JLabel) forChildComponent).setIcon(thisIcon);
            }
        };
        // The handlers defer their work with SwingUtil.invokeLater, so the reactions to safety
        // events run on the Swing thread.
        EventNotificationService.register(this, SafetyChangeListener.class, new JointLimitsChangeListener());
        initComponents();
        // Built after initComponents because the per-table trackers need the state labels created
        // there.
        statusOfForm = new UpdateParentWithCombinedFormState(showIconForParent, this);
        statusOfPositionLimits = new UpdateParentWithFormState(showIconForSubPanel, postionRangeStateLabel);
        statusOfSpeedLimits = new UpdateParentWithFormState(showIconForSubPanel, maxSpeedStateLabel);
        initHelpIds();
        // Runs last because it needs the tables and all three trackers; if no safety setup is
        // loaded yet it binds nothing, and a later safetyLoaded event retries through activate.
        bindFormValidation();
    }

    private void initHelpIds()
    {
        helpIdAssigner.assignHelpId(explanationOfJointLimits, "gui:installation_safety_joint_limits");
        helpIdAssigner.assignHelpId(maxSpeedTable, "gui:installation_safety_joint_limits_maximum_speed");
        helpIdAssigner.assignHelpId(rangePositionTable, "gui:installation_safety_joint_limits_position_range");
    }


    @Override public void activate()
    {
        // Rebinds before activating the tables so that a safety setup loaded since the previous
        // bind is picked up.
        bindFormValidation();
        maxSpeedTable.activate();
        rangePositionTable.activate();
    }

    @Override
    public void deactivate()
    {
        maxSpeedTable.deactivate();
        rangePositionTable.deactivate();
    }


    // Synchronized because the constructor, activate and both listener callbacks all call it. Each
    // call rebinds both tables to the combined tracker plus their own tracker, while the property
    // listener is added only when the setup instance differs from the one already listened to.
    protected synchronized void bindFormValidation()
    {
        SafetySetup safetySetup = safetySettingsLookupService.getSafetySetup();
        if (null != safetySetup) {
            maxSpeedTable.bindFormValidation(statusOfForm, statusOfSpeedLimits);
            rangePositionTable.bindFormValidation(statusOfForm, statusOfPositionLimits);
            // Reference comparison: a reloaded setup object gets the listener even if it is equal
            // in content.
            if (listenedSafetySetup != safetySetup) {
                safetySetup.addPropertyChangeListener(reducedModeAvailablelistener);
                listenedSafetySetup = safetySetup;
            }
        }
    }

    @Override public Status getStatus()
    {
        return statusOfForm.getOverallStatus();
    }

    @Override
    public void addStatusListener(StatusListener listener)
    {
        statusOfForm.addStatusListener(listener);
    }

    @Override
    public void removeStatusListener(StatusListener listener)
    {
        statusOfForm.removeStatusListener(listener);
    }

    private void initComponents()
    {
        maxSpeedStateLabel = new JLabel();
        postionRangeStateLabel = new JLabel();
        maxSpeedTable = fixCompoundBorder(new JointSpeedLimitsPanel(viewContext, safetySettingsLookupService, safetyLock, jointConfigurationSettings));
        rangePositionTable = fixCompoundBorder(new JointPositionRangePanel(this, viewContext, safetySettingsLookupService, safetyLock, robotTool, jointConfigurationSettings));

        // The range table is added first, so it appears above the speed table, with 5 px between
        // them.
        setLayout(new VerticalLayout(5));
        setBackground(G5LookAndFeel.BETWEEN_CARD_COLOR);
        maxSpeedStateLabel.setText(" ");
        postionRangeStateLabel.setText(" ");
        explanationOfJointLimits = new JLabel(textResource.safetyLimitsExplainJointLimits());
        add(rangePositionTable);
        add(maxSpeedTable);
    }


    // Requires the panel's current border to be a CompoundBorder, otherwise the cast throws. It
    // keeps the outer border and replaces the inner one with padding of 8 top, 10 left, 4 bottom
    // and 10 right pixels.
    private <T extends JPanel> T fixCompoundBorder(T panel)
    {
        CompoundBorder bottomExactlyFourPixelsAway = (CompoundBorder) panel.getBorder();
        panel.setBorder(new CompoundBorder(bottomExactlyFourPixelsAway.getOutsideBorder(), new EmptyBorder(8,10,4,10)));
        return panel;
    }


    // Gives each FormValidation that reports a slot in a three-entry status array, in order of its
    // first report: the first validation seen gets slot 0, the second slot 1. At most three
    // distinct validations may report here, because a fourth would index past the array.
    private static class UpdateParentWithCombinedFormState implements FormValidation.FormListener<JComponent>
    {
        private final ShowIcon showIconForParent;
        private final JointLimitsPanelImpl panel;
        private final List<StatusListener> statusListeners =  new ArrayList<>();
        private final List<FormValidation<JComponent>> validations = new ArrayList<>();
        /**
         * Slots that have not reported yet stay OK, so they never raise the overall status.
         */
        private final Status status[] = new Status[] {Status.OK, Status.OK, Status.OK};

        UpdateParentWithCombinedFormState(ShowIcon showIconForParent, JointLimitsPanelImpl panel)
        {
            this.showIconForParent = showIconForParent;
            this.panel = panel;
        }

        @Override public void formHasError(FormValidation<JComponent> validation)
        {
            // The contains check keeps each validation in the list once, so its index, and
            // therefore its slot, stays the same across reports.
            if (!validations.contains(validation)) validations.add(validation);
            status[validations.indexOf(validation)] = Status.ERROR;
            updatePanel();
        }

        @Override public void formHasWarning(FormValidation<JComponent> validation)
        {
            if (!validations.contains(validation)) validations.add(validation);
            status[validations.indexOf(validation)] = Status.WARNING;
            updatePanel();
        }

        @Override public void formIsOK(FormValidation<JComponent> validation)
        {
            if (!validations.contains(validation)) validations.add(validation);
            status[validations.indexOf(validation)] = Status.OK;
            updatePanel();

        }

        /**
         * Every report refreshes the icon and notifies all listeners, even when the overall status
         * is unchanged.
         */
        private void updatePanel()
        {
            Status overallStatus = getOverallStatus();
            showActiveStatus(overallStatus);

            for (StatusListener each : statusListeners) {
                each.statusChanged(overallStatus);
            }
        }

        /**
         * ERROR wins at once and stops the scan, and WARNING holds unless an ERROR follows. For
         * example, {WARNING, OK, OK} gives WARNING and {OK, WARNING, ERROR} gives ERROR.
         */
        Status getOverallStatus()
        {
            Status overallStatus = Status.OK;
            for (Status each : status) {
                if (each == Status.ERROR) {
                    overallStatus = Status.ERROR;
                    break;
                }
                if (each == Status.WARNING) {
                    overallStatus = Status.WARNING;
                }
            }
            return overallStatus;
        }

        private void showActiveStatus(Status overallStatus)
        {
            switch (overallStatus) {
                case ERROR:
                    showIconForParent.show(ViewImageResource.formError(), panel);
                    break;
                case WARNING:
                    showIconForParent.show(ViewImageResource.formWarning(), panel);
                    break;
                case OK:
                    showIconForParent.clearIcon(panel);
                    break;
            }
        }

        public void addStatusListener(StatusListener listener)
        {
            // Duplicate registrations are ignored, so each listener is notified once per update.
            if (!statusListeners.contains(listener))
            {
                statusListeners.add(listener);
            }
        }

        public void removeStatusListener(StatusListener listener)
        {
            statusListeners.remove(listener);
        }
    }


    // Connects the base class's rebind hook to the outer panel's bindFormValidation.
    private class BindAgainWhenReducedModeStateHasChanged extends RebindWhenReducedAndNonReducedModeAvailable
    {
        BindAgainWhenReducedModeStateHasChanged(SafetySettingsLookupService safetySettingsLookupService)
        {
            super(safetySettingsLookupService);
        }

        @Override protected void rebindFormValidation()
        {
            bindFormValidation();
        }
    }

    private class JointLimitsChangeListener extends SafetyChangeListener.Template
    {
        @Override public void safetyLoaded(final SafetySetup setup)
        {
            // initReducedModeCapable runs before activate, so the listener's reduced-mode state
            // matches the new setup before validation is rebound and the tables are activated.
            SwingUtil.invokeLater(() -> {
                reducedModeAvailablelistener.initReducedModeCapable();
                activate();
            });
        }

        @Override public void safetyTolerancesReceived(SafetyComplianceTolerances tolerances)
        {
            // Only rebinds validation; the tables are not reactivated here.
            SwingUtil.invokeLater(() -> bindFormValidation());
        }
    }
}
