/*
 * Builds and runs the Swing card that edits the ProfisafeConfiguration held by the
 * SafetySettingsLookupService, with an enable switch, source and destination address fields and an
 * operational-mode switch. The widgets write to the configuration as soon as they change, and
 * update() copies the configuration back into the widgets and rebuilds the layout. Turning the
 * feature on starts a fresh ProfinetTaskMonitor on its own thread, sets the Profinet UI state to
 * DISABLED and unlocks the secondary fields. Turning it off zeroes the settings, stops the monitor
 * and sets the UI state back to ENABLED. Safety-lock callbacks gate which widgets are editable,
 * and the monitor reports back through onProfinetDaemonError or onProfinetDaemonSuccess.
 */
package com.ur.safety.profisafe;

import com.ur.lang.DecimalFormatFactory;
import com.ur.polyscope.license.LicenseManager;
import com.ur.polyscope.profinet.daemon.ProfinetDaemonState;
import com.ur.polyscope.profinet.installation.ProfinetService;
import com.ur.polyscope.profinet.installation.ProfinetUIState;
import com.ur.polyscope.viewfacade.installation.ProfinetNotDisabledTooltip;
import com.ur.resources.ViewImageResource;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.impl.ReloadOnSafetyLoaded;
import com.ur.safety.io.SafetyIOConfiguration;
import com.ur.safety.io.SafetyIOInputFunction;
import com.ur.safety.security.SafetyLock;
import com.ur.safety.security.SafetyLockListener;
import com.ur.safety.util.infrastructure.ActivatablePanel;
import com.ur.swing.FormBuilder;
import com.ur.swing.OnOffSwitch;
import com.ur.swing.ViewContext;
import com.ur.swing.WidgetFactory;
import com.ur.swing.g5.CardBorder;
import com.ur.swing.g5.G5LookAndFeel;
import com.ur.swing.number.Mode;
import com.ur.swing.number.NumberField;
import com.ur.swing.validation.ValidationFactory;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.util.swing.HTML;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * One shared instance, so the running monitor and the widget state are shared by every caller that
 * is given this panel.
 */
@Singleton
public class ProfisafePanel extends ActivatablePanel implements ReloadOnSafetyLoaded, SafetyLockListener, ProfinetMonitorCallback {

    /**
     * Names given to the widgets with setName, so each widget can be found by its name.
     */
    public final static String PROFISAFE_ENABLED = "enabled.profisafePanel";
    public final static String PROFISAFE_SOURCE_ADDRESS = "source.profisafePanel";
    public final static String PROFISAFE_DESTINATION_ADDRESS = "destination.profisafePanel";
    public final static String PROFISAFE_OPERATIONAL_MODE = "operationalmode.profisafePanel";

    //Largest value a 2-byte safe address can hold.
    private static final int MAX_ADDRESS = 65535;
    private final ViewContext viewContext;
    private final SafetySettingsLookupService safetySettingsLookupService;
    private final SafetyTextResource safetyTextResource;
    /**
     * Called once per enable so that each enable gets its own monitor instance.
     */
    private final Provider<ProfinetTaskMonitor> startProfinetAndMonitorProvider;
    private final ProfinetNotDisabledTooltip profinetNotDisabledTooltip;
    private final ProfinetService profinetService;

    protected OnOffSwitch profisafeEnabledSwitch;
    protected NumberField profisafeSourceAddressField;
    protected NumberField profisafeDestinationAddressField;
    protected OnOffSwitch profisafeOperationalModeSwitch;
    private JPanel enabledPanel;
    private JLabel settingsIconLabel;
    protected JPanel settingsPanel;
    private JPanel settingsLabelPanel;
    private JPanel warningPanel;
    private JLabel sourceLabel;
    private JLabel destinationLabel;
    private JLabel operationalModeLabel;
    private JLabel operationalModeMessage;
    private JLabel licenseWarningMessage;
    private final LicenseManager licenseManager;
    /**
     * Null whenever no monitor is running; only updateProfinetMonitor sets it and only
     * stopProfinetMonitor clears it.
     */
    private ProfinetTaskMonitor profinetTaskMonitor;

    @Inject
    public ProfisafePanel(final SafetyLock safetyLock,
                          final SafetySettingsLookupService safetySettingsLookupService,
                          final ViewContext viewContext,
                          final LicenseManager licenseManager,
                          final SafetyTextResource safetyTextResource,
                          final Provider<ProfinetTaskMonitor> startProfinetAndMonitorProvider,
                          final ProfinetNotDisabledTooltip profinetNotDisabledTooltip,
                          final ProfinetService profinetService) {
        this.safetySettingsLookupService = safetySettingsLookupService;
        this.viewContext = viewContext;
        this.licenseManager = licenseManager;
        this.safetyTextResource = safetyTextResource;
        this.startProfinetAndMonitorProvider = startProfinetAndMonitorProvider;
        this.profinetNotDisabledTooltip = profinetNotDisabledTooltip;
        this.profinetService = profinetService;
        // Widgets must exist before the lock listener is registered, because doLock and doUnlock
        // call setEnabled on them.
        initComponents();
        safetyLock.addSafetyLockListener(this);
    }

    /**
     * The init order matters: every widget and label must be created before initPanels places them
     * in forms, and the panels must exist before buildAndUpdateLayout adds them.
     */
    private void initComponents() {
        initEnabledField();
        initSourceAddressField();
        initDestinationAddressField();
        initOperationalModeField();
        initOperationalModeWarning();
        initLicensWarning();
        initLabels();
        initPanels();
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setAlignmentX(Component.LEFT_ALIGNMENT);
        setAlignmentY(Component.TOP_ALIGNMENT);
        // Keeps the border the panel already has as the outer border and adds a card border titled
        // with the profisafe text inside it.
        setBorder(new CompoundBorder(getBorder(), new CardBorder(safetyTextResource.profisafe())));
        buildAndUpdateLayout();
    }

    /**
     * Clears and re-adds all children each time, so it can be called again and again without
     * duplicates; the address and mode form is added only while the enable switch is selected, and
     * the icon switches between expand and collapse to match.
     */
    private void buildAndUpdateLayout() {
        removeAll();
        add(enabledPanel);
        add(settingsLabelPanel);

        if (profisafeEnabledSwitch.isSelected()) {
            add(settingsPanel);
            settingsIconLabel.setIcon(ViewImageResource.menuExpandBlack());
        } else {
            settingsIconLabel.setIcon(ViewImageResource.menuCollapseBlack());
        }
        add(warningPanel);
        // A fixed 500-pixel-tall filler under the content keeps the rows at the top rather than
        // spread across the card.
        add(Box.createRigidArea(new Dimension(1, 500)));
        // Needed after the children change, otherwise Swing keeps showing the old layout.
        repaint();
        revalidate();
    }

    private void initLicensWarning() {
        WidgetFactory wf = viewContext.createWidgetFactory();
        licenseWarningMessage = wf.createLabel(ViewImageResource.formWarning());
        licenseWarningMessage.setText(HTML.html(safetyTextResource.profisafeLicenseWarning()));
    }

    private void initLabels() {
        settingsIconLabel = new JLabel(ViewImageResource.menuCollapseBlack());
        sourceLabel = new JLabel(safetyTextResource.profisafeSourceAddress());
        destinationLabel = new JLabel(safetyTextResource.profisafeDestinationAddress());
        operationalModeLabel = new JLabel(safetyTextResource.profisafeOperationalMode());
    }

    private void initPanels() {

        // Holds only the enable switch, laid out as a button row.
        enabledPanel = viewContext.createFormBuilder()
                .component(profisafeEnabledSwitch, FormBuilder.PanelConstraints.BUTTON_ROW).getPanel();
        enabledPanel.setBorder(new EmptyBorder(10, 10, 5, 10));

        settingsLabelPanel = viewContext.createFormBuilder()
                .component(new JLabel(safetyTextResource.configuration()))
                .spacer(5)
                .component(settingsIconLabel)
                .getPanel();
        settingsLabelPanel.setBorder(new CompoundBorder(new LineBorder(Color.WHITE, 5), new EmptyBorder(0, 5, 0, 5)));
        settingsLabelPanel.setBackground(G5LookAndFeel.BETWEEN_CARD_COLOR);

        // Each end() closes a form row, giving three rows of label plus control (the labels span
        // two columns) and a last row where the mode warning spans five columns.
        settingsPanel = viewContext.createFormBuilder()
                .component(sourceLabel, FormBuilder.PanelConstraints.SPAN_2_COLUMNS)
                .component(profisafeSourceAddressField)
                .spacer(3)
                .end()
                .component(destinationLabel, FormBuilder.PanelConstraints.SPAN_2_COLUMNS)
                .component(profisafeDestinationAddressField)
                .spacer(3)
                .end()
                .component(operationalModeLabel, FormBuilder.PanelConstraints.SPAN_2_COLUMNS)
                .component(profisafeOperationalModeSwitch, FormBuilder.PanelConstraints.BUTTON_ROW)
                .spacer(3)
                .end()
                .component(operationalModeMessage, FormBuilder.PanelConstraints.SPAN_5_COLUMNS)
                .getPanel();
        settingsPanel.setBorder(new EmptyBorder(10, 10, 0, 10));

        // The licence warning spans three columns and two rows, and end(2) closes both rows.
        warningPanel = viewContext.createFormBuilder()
                .component(licenseWarningMessage, FormBuilder.PanelConstraints.SPAN_3_COLUMNS, FormBuilder.PanelConstraints.SPAN_2_ROWS)
                .end(2)
                .getPanel();
        warningPanel.setBorder(new EmptyBorder(0, 10, 0, 0));
    }

    private void initOperationalModeWarning() {
        WidgetFactory wf = viewContext.createWidgetFactory();
        operationalModeMessage = wf.createLabel(ViewImageResource.formWarning());
        operationalModeMessage.setText(HTML.html(safetyTextResource.profisafeOperationalModeWarning()));
    }

    private void initOperationalModeField() {
        // Starts disabled like every other input; only doUnlock makes it editable.
        profisafeOperationalModeSwitch = new OnOffSwitch();
        profisafeOperationalModeSwitch.setEnabled(false);
        profisafeOperationalModeSwitch.setName(PROFISAFE_OPERATIONAL_MODE);
        // Writes the flag first. If the mode is turned on while the safety I/O configuration still
        // has operational-mode inputs assigned, those inputs are set to UNASSIGNED and update()
        // runs again so the warning label hides.
        profisafeOperationalModeSwitch.addActionListener(e -> {
            getProfisafeConfiguration().setOperationalModeEnabled(profisafeOperationalModeSwitch.isSelected());
            boolean isIOOperationalModelAssigned = getSafetyIOConfiguration().getOperationalModeInputs().isAssigned();
            if (profisafeOperationalModeSwitch.isSelected() && isIOOperationalModelAssigned) {
                getSafetyIOConfiguration().setInput(getSafetyIOConfiguration().getOperationalModeInputs(), SafetyIOInputFunction.UNASSIGNED);
                update();
            }
        });
    }

    private void initDestinationAddressField() {
        // Out-of-range message built from the 0 to MAX_ADDRESS bounds that the validator below
        // uses.
        String errorMessage = safetyTextResource.valueOutOfRange(0.0, "", MAX_ADDRESS);
        WidgetFactory wf = viewContext.createWidgetFactory();
        // The field holds its value as a Double, and intValue() truncates it, so 42.0 is stored as
        // address 42.
        profisafeDestinationAddressField = wf.createNumberField(e -> getProfisafeConfiguration().setDestinationAddress(((Double) profisafeDestinationAddressField.getValue()).intValue()));
        profisafeDestinationAddressField.setEnabled(false);
        profisafeDestinationAddressField.setName(PROFISAFE_DESTINATION_ADDRESS);
        // Whole numbers of up to six digits with half-even rounding; the range validator, not the
        // format, enforces the MAX_ADDRESS limit.
        profisafeDestinationAddressField.setFormat(DecimalFormatFactory.createHalfEvenDecimalFormat("######"));
        profisafeDestinationAddressField.setMode(Mode.PositiveWholeNumbers);
        profisafeDestinationAddressField.setErrorValidationStrategy(new ValidationStrategy[]{ValidationFactory.getRangeValidator(0.0, MAX_ADDRESS, true, errorMessage)});
    }

    private void initSourceAddressField() {
        String errorMessage = safetyTextResource.valueOutOfRange(0.0, "", MAX_ADDRESS);
        WidgetFactory wf = viewContext.createWidgetFactory();
        // Same setup as the destination field, but it writes the source address.
        profisafeSourceAddressField = wf.createNumberField(e -> getProfisafeConfiguration().setSourceAddress(((Double) profisafeSourceAddressField.getValue()).intValue()));
        profisafeSourceAddressField.setEnabled(false);
        profisafeSourceAddressField.setName(PROFISAFE_SOURCE_ADDRESS);
        profisafeSourceAddressField.setFormat(DecimalFormatFactory.createHalfEvenDecimalFormat("######"));
        profisafeSourceAddressField.setMode(Mode.PositiveWholeNumbers);
        profisafeSourceAddressField.setErrorValidationStrategy(new ValidationStrategy[]{ValidationFactory.getRangeValidator(0.0, MAX_ADDRESS, true, errorMessage)});
    }

    private void initEnabledField() {
        profisafeEnabledSwitch = new OnOffSwitch(safetyTextResource.profisafeEnable());
        profisafeEnabledSwitch.setEnabled(false);
        profisafeEnabledSwitch.setName(PROFISAFE_ENABLED);
        // Every change of the enable switch goes through EnableProfisafeAction.
        profisafeEnabledSwitch.addActionListener(new EnableProfisafeAction());
    }

    /**
     * Applies a change of the enable switch in a fixed order: the configuration flag, then the
     * monitor, the Profinet UI state, field editability and the tooltip. Settings are zeroed only
     * when turning off, and the layout is rebuilt last so it reflects the new switch state. The
     * event argument is not read, so onProfinetDaemonError can pass null.
     */
    private class EnableProfisafeAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            getProfisafeConfiguration().setEnabled(profisafeEnabledSwitch.isSelected());
            updateProfinetMonitor(profisafeEnabledSwitch.isSelected());
            updateProfinetUIState(profisafeEnabledSwitch.isSelected());
            updateSecondaryFields(profisafeEnabledSwitch.isSelected());
            showProfinetTooltipIfDaemonIsRunning(profisafeEnabledSwitch.isSelected());
            if (!profisafeEnabledSwitch.isSelected()) {
                resetSettings();
            }
            buildAndUpdateLayout();
        }
    }

    /**
     * Calling it when no monitor exists only sets the field to null again.
     */
    private void stopProfinetMonitor() {
        if (profinetTaskMonitor != null) {
            profinetTaskMonitor.stop();
        }
        profinetTaskMonitor = null;
    }

    /**
     * The tooltip appears only when turning the feature off while the Profinet daemon is STARTING,
     * CONNECTING or RUNNING.
     */
    protected void showProfinetTooltipIfDaemonIsRunning(boolean enabled) {
        if (!enabled && isProfinetDaemonRunning())
            profinetNotDisabledTooltip.showProfinetNotDisabledTooltip();
    }

    /**
     * Copies the stored configuration into the widgets. When the feature is disabled,
     * resetSettings writes zeros into both the widgets and the configuration, so a disabled
     * configuration always ends up with zero addresses and the mode off.
     */
    private void update() {
        profisafeEnabledSwitch.setSelected(isProfisafeEnabled());
        if (isProfisafeEnabled()) {
            profisafeSourceAddressField.setValue((double) getProfisafeConfiguration().getSourceAddress());
            profisafeDestinationAddressField.setValue((double) getProfisafeConfiguration().getDestinationAddress());
            profisafeOperationalModeSwitch.setSelected(getProfisafeConfiguration().isOperationalModeEnabled());
        } else {
            resetSettings();
        }
        // Both warning labels are shown or hidden before the layout is rebuilt, so the rebuild
        // includes their current visibility.
        operationalModeMessage.setVisible(showOperationalModeWarning());
        licenseWarningMessage.setVisible(!hasProfisafeLicense());
        buildAndUpdateLayout();
    }

    /**
     * True only when the mode switch is off but operational-mode inputs are still assigned in the
     * safety I/O configuration; for example, switch off with inputs assigned shows the warning,
     * and switch on never does.
     */
    private boolean showOperationalModeWarning() {
        if (!profisafeOperationalModeSwitch.isSelected()) {
            return getSafetyIOConfiguration().getOperationalModeInputs().isAssigned();
        }
        return false;
    }

    @Override
    public void activate() {
        // Refreshes every widget from the stored configuration each time the panel is shown.
        update();
    }

    @Override
    public void deactivate() {
    }

    @Override
    public void reset() {
        // Beyond refreshing the widgets, this reapplies the Profinet UI state and the monitor from
        // the stored enabled flag, so a configuration that is already enabled starts a monitor
        // here.
        update();
        updateProfinetUIState(isProfisafeEnabled());
        updateProfinetMonitor(isProfisafeEnabled());
    }

    /**
     * The two states are inverse: PROFIsafe enabled sets the Profinet UI to DISABLED, and
     * PROFIsafe disabled sets it to ENABLED.
     */
    private void updateProfinetUIState(final boolean isProfisafeEnabled) {
        if (isProfisafeEnabled) {
            profinetService.setProfinetUIState(ProfinetUIState.DISABLED);
        } else {
            profinetService.setProfinetUIState(ProfinetUIState.ENABLED);
        }
    }

    @Override
    public void doUnlock() {
        if (hasProfisafeLicense() || isProfisafeEnabled()) {
            updatePrimaryFields(true);
            if (isProfisafeEnabled()) {
                updateSecondaryFields(true);
            }
        }
    }

    @Override
    public void doLock() {
        updatePrimaryFields(false);
        updateSecondaryFields(false);

    }

    private void updatePrimaryFields(boolean enabled) {
        profisafeEnabledSwitch.setEnabled(enabled);
    }

    private void updateSecondaryFields(boolean enabled) {
        profisafeSourceAddressField.setEnabled(enabled);
        profisafeDestinationAddressField.setEnabled(enabled);
        profisafeOperationalModeSwitch.setEnabled(enabled);
    }

    /**
     * Zeroes the addresses and clears the mode in both the widgets and the configuration, but
     * leaves the enabled flag untouched.
     */
    private void resetSettings() {
        profisafeSourceAddressField.setValue(0.0);
        getProfisafeConfiguration().setSourceAddress(0);
        profisafeDestinationAddressField.setValue(0.0);
        getProfisafeConfiguration().setDestinationAddress(0);
        profisafeOperationalModeSwitch.setSelected(false);
        getProfisafeConfiguration().setOperationalModeEnabled(false);
    }

    private boolean hasProfisafeLicense() {
        // Looks up the licence feature key "profisafe".
        return licenseManager.isFeatureActive("profisafe");
    }

    private boolean isProfisafeEnabled() {
        return getProfisafeConfiguration().isEnabled();
    }

    /**
     * Fetched on every call instead of cached, so each read and write goes to whatever component
     * the lookup service returns at that moment.
     */
    private ProfisafeConfiguration getProfisafeConfiguration() {
        return safetySettingsLookupService.getSafetyComponent(ProfisafeConfiguration.class);
    }

    private SafetyIOConfiguration getSafetyIOConfiguration() {
        return safetySettingsLookupService.getSafetyComponent(SafetyIOConfiguration.class);
    }

    @Override
    public void onProfinetDaemonError() {
        profisafeEnabledSwitch.setSelected(false);
        new EnableProfisafeAction().actionPerformed(null);
        stopProfinetMonitor();
    }

    @Override
    public void onProfinetDaemonSuccess() {
        profinetService.setProfinetUIState(ProfinetUIState.DISABLED);
        stopProfinetMonitor();
    }

    /**
     * Passing true replaces any current monitor with a new one, and passing false only stops the
     * current one.
     */
    private void updateProfinetMonitor(final boolean enabled) {
        if (enabled) {
            // Every enable gets a fresh monitor from the provider, in place of one still running.
            // It runs on its own thread so the Swing thread is not blocked.
            stopProfinetMonitor();
            profinetTaskMonitor = startProfinetAndMonitorProvider.get();
            new Thread(profinetTaskMonitor).start();
            return;
        }
        stopProfinetMonitor();
    }

    private boolean isProfinetDaemonRunning() {
        // STARTING, CONNECTING and RUNNING count as running, and every other daemon state counts
        // as not running.
        ProfinetDaemonState profinetDaemonState = profinetService.getProfinetDaemonState();
        switch (profinetDaemonState) {
            case STARTING:
            case CONNECTING:
            case RUNNING:
                return true;
            default:
                return false;
        }
    }
}
