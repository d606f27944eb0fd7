/*
 * Builds the Swing view for the robot's general safety limits and serves as the view side of a
 * presenter pair. The panel offers a choice between factory presets, picked on a four-step slider,
 * and customized settings, edited as eight limits that each have a normal and a reduced field. The
 * injected presenter is attached at the end of construction. It then pushes the mode, the limit
 * values, the reduced-mode state and enablement into the panel through the GeneralLimitsView
 * methods. User actions travel back as presenter calls from the radio actions, the slider listener
 * and each limit's updateValue; a switch to presets asks the presenter for confirmation first, and
 * cancelling returns to custom settings.
 */
package com.ur.safety.generallimits.infrastructure;

import com.ur.lang.BijectiveEnumMap;
import com.ur.math.Force;
import com.ur.math.Length;
import com.ur.math.Momentum;
import com.ur.math.Power;
import com.ur.math.Speed;
import com.ur.math.Time;
import com.ur.polyscope.driver.api.dialog.DialogWithName;
import com.ur.polyscope.viewfacade.lang.Errorable;
import com.ur.polyscope.viewfacade.lang.ShowIcon;
import com.ur.resources.ViewImageResource;
import com.ur.safety.Safety;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.Settings;
import com.ur.safety.generallimits.core.Limit;
import com.ur.safety.generallimits.domain.GeneralLimitsMode;
import com.ur.safety.generallimits.externalapi.GeneralLimitsInputBinder;
import com.ur.safety.generallimits.externalapi.GeneralLimitsPresenter;
import com.ur.safety.generallimits.externalapi.GeneralLimitsView;
import com.ur.safety.util.infrastructure.SimpleSwingFormValidation;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.FormBuilder;
import com.ur.swing.ViewContext;
import com.ur.swing.WidgetFactory;
import com.ur.swing.dialog.ConfirmationDialogListener;
import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.swing.help.HelpIdAssigner;
import com.ur.swing.number.OnEditListener;
import com.ur.swing.units.Units;
import com.ur.swing.units.UnitsValueConverterFactory;
import com.ur.util.swing.HTML;

import gui.tools.DialogCreator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import static com.ur.swing.FormBuilder.PanelConstraints.INDENT;
import static com.ur.swing.FormBuilder.PanelConstraints.SPAN_2_COLUMNS;

public class RobotLimitsPanel extends GeneralLimitsPanel implements GeneralLimitsView {

    /**
     * Component name for the custom-settings radio button; with the simple class name appended it
     * reads customSettingsRadioButton.RobotLimitsPanel.
     */
    public static final String CUSTOM_SETTINGS_RADIO_BUTTON = "customSettingsRadioButton." + RobotLimitsPanel.class.getSimpleName();
    /**
     * Built the same way, this gives factoryPresetRadioButton.RobotLimitsPanel for the
     * factory-preset radio button.
     */
    public static final String FACTORY_PRESET_RADIO_BUTTON = "factoryPresetRadioButton." + RobotLimitsPanel.class.getSimpleName();
    
    /**
     * Read once from the look and feel when the class loads; UIManager returns null if the key is
     * not defined.
     */
    private static final Color BETWEEN_CARD_COLOR = UIManager.getColor("CardPanel.background");
    /**
     * Two-way mapping between preset modes and slider positions 0 to 3, read in both directions:
     * setGeneralLimitsMode turns a mode into a position and stateChanged turns a position back
     * into a mode, so slider position 2 becomes DEFAULT_MODE. CUSTOMIZED_MODE maps to -1, outside
     * the slider range. It never reaches the slider, because selectGeneralLimitsMode handles it in
     * the other branch.
     */
    private static final BijectiveEnumMap<GeneralLimitsMode, Integer> SLIDER_POSITION = new BijectiveEnumMap<GeneralLimitsMode, Integer>(GeneralLimitsMode.class)
            .put(GeneralLimitsMode.MOST_RESTRICTED_MODE, 0)
            .put(GeneralLimitsMode.RESTRICTED_MODE, 1)
            .put(GeneralLimitsMode.DEFAULT_MODE, 2)
            .put(GeneralLimitsMode.LEAST_RESTRICTED_MODE, 3)
            .put(GeneralLimitsMode.CUSTOMIZED_MODE, -1)
            .seal();

    /**
     * Used only while the limit inputs are constructed, to bind each limit's normal and reduced
     * field.
     */
    private final GeneralLimitsInputBinder inputBinder;
    private final ViewContext view;
    /**
     * Receives every user change and drives this view back through the GeneralLimitsView methods.
     */
    private final GeneralLimitsPresenter presenter;
    private final DialogCreator dialogCreator;
    /**
     * These component fields are assigned in initComponents and replaced whenever activate
     * rebuilds the components.
     */
    private SelectMode selectMode;
    private LimitsSelection limitsSelection;
    private MaxPower power;
    private MaxMomentum momentum;
    private MaxStoppingTime stoppingTime;
    private MaxStoppingDistance stoppingDistance;
    private MaxTcpSpeed tcpSpeed;
    private MaxTcpForce tcpForce;
    private MaxElbowSpeed elbowSpeed;
    private MaxElbowForce elbowForce;
    /**
     * Picture beside the custom limits; editing a limit swaps it for a part-specific picture, and
     * selecting a preset mode restores the all-parts picture.
     */
    private JLabel image;
    private final HelpIdAssigner helpIdAssigner;
    private SafetyTextResource textResource;

    @Inject
    private RobotLimitsPanel(
            GeneralLimitsPresenter presenter,
            @Safety ShowIcon showIcon,
            GeneralLimitsInputBinder inputBinder,            
            ViewContext view,
            HelpIdAssigner helpIdAssigner,
            DialogCreator dialogCreator) {
        this.inputBinder = inputBinder;
        this.view = view;
        this.presenter = presenter;
        // The validation wraps this panel, but it can only register the input fields after
        // initComponents has created them, so filling it is left to initValidation.
        SimpleSwingFormValidation formValidation = new SimpleSwingFormValidation(this, showIcon);
        this.helpIdAssigner = helpIdAssigner;
        // Must be assigned before initComponents, which reads every label, title and radio text
        // from it.
        this.textResource = view.getTextResource(SafetyTextResource.class);
        this.dialogCreator = dialogCreator;

        // Components first, then validation, because initValidation dereferences the input fields
        // that initComponents creates.
        initComponents(view);
        initValidation(formValidation);

        // Attached last, so the presenter only sees a fully built panel when it starts calling
        // back.
        presenter.setView(this);
    }

    /**
     * Registers all sixteen input fields, normal ones then reduced ones; calling it before
     * initComponents would fail on the still-null input fields.
     */
    private void initValidation(SimpleSwingFormValidation formvalidation) {
        /* 
         * Add all components, normal and reduced.
         */
        formvalidation.addComponent(power.normal);
        formvalidation.addComponent(momentum.normal);
        formvalidation.addComponent(stoppingTime.normal);
        formvalidation.addComponent(stoppingDistance.normal);
        formvalidation.addComponent(tcpSpeed.normal);
        formvalidation.addComponent(tcpForce.normal);
        formvalidation.addComponent(elbowSpeed.normal);
        formvalidation.addComponent(elbowForce.normal);

        formvalidation.addComponent(power.reduce);
        formvalidation.addComponent(momentum.reduce);
        formvalidation.addComponent(stoppingTime.reduce);
        formvalidation.addComponent(stoppingDistance.reduce);
        formvalidation.addComponent(tcpSpeed.reduce);
        formvalidation.addComponent(tcpForce.reduce);
        formvalidation.addComponent(elbowSpeed.reduce);
        formvalidation.addComponent(elbowForce.reduce);
    }

    @Override
    public void activate() {
        // When Settings reports development mode, every activation discards all child components
        // and builds them again before the presenter is activated.
        if (Settings.isRunningInDevelopmentMode()) {
            removeAll();
            initComponents(view);
        }
        // Runs after any rebuild, so whatever the presenter pushes lands on the current fields.
        presenter.activate();
    }

    @Override
    public void deactivate() {
        // Only hands deactivation to the presenter; the components stay in place.
        presenter.deactivate();
    }

    /**
     * Builds up the view
     *
     * @param view Reference to the ViewContext to use.
     */
    private void initComponents(ViewContext view) {
        WidgetFactory widgetFactory = view.createWidgetFactory();

        // Set background and border
        setBackground(BETWEEN_CARD_COLOR);
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Define layout
        setLayout(new BorderLayout(5, 5));

        // Warning text spanning two columns and two rows; the next line frames it with the warning
        // image and the danger caption and places it at the top of the panel.
        JPanel info = view.createFormBuilder()
                .label(
                        HTML.html(textResource.alwaysMakeRiskAssessment()),
                        FormBuilder.PanelConstraints.SPAN_2_COLUMNS,
                        FormBuilder.PanelConstraints.SPAN_2_ROWS)
                .end().end().getPanel();
        add(widgetFactory.withTitle(info, ViewImageResource.formWarning(), textResource.danger()), BorderLayout.NORTH);

        // The slider and the eight inputs are created first because SelectMode receives them and
        // later switches their enablement together.
        limitsSelection = new LimitsSelection(textResource);
        power = new MaxPower(widgetFactory, inputBinder);
        momentum = new MaxMomentum(widgetFactory, inputBinder);
        stoppingTime = new MaxStoppingTime(widgetFactory, inputBinder);
        stoppingDistance = new MaxStoppingDistance(widgetFactory, inputBinder);
        tcpSpeed = new MaxTcpSpeed(widgetFactory, inputBinder);
        tcpForce = new MaxTcpForce(widgetFactory, inputBinder);
        elbowSpeed = new MaxElbowSpeed(widgetFactory, inputBinder);
        elbowForce = new MaxElbowForce(widgetFactory, inputBinder);

        // The varargs list fixes the order in which SelectMode walks the inputs when enabling,
        // disabling or switching reduced mode.
        selectMode = new SelectMode(textResource, widgetFactory, 
                limitsSelection, power, momentum, stoppingTime, stoppingDistance, tcpSpeed, tcpForce, elbowSpeed, elbowForce);

        // image
        image = new JLabel();
        // Starts on the all-parts picture; each input's requestEdit replaces it.
        image.setIcon(ViewImageResource.safetyAllParts());
        
        // Preset area: the factory-presets radio button above the slider, which spans four columns
        // and two rows.
        JPanel selection = view.createFormBuilder()
                .component(selectMode.factoryPresets, FormBuilder.PanelConstraints.SPAN_2_COLUMNS)
                .component(limitsSelection.slider, FormBuilder.PanelConstraints.SPAN_4_COLUMNS, FormBuilder.PanelConstraints.SPAN_2_ROWS)
                .spacer()
                .end(2)
                .getPanel();
        // Custom area: the customize radio button with the picture beside it, a header row, then
        // one row per limit holding a label, the normal field and the reduced field.
        JPanel definedLimits = view.createFormBuilder()
                .component(selectMode.customizeSettings, FormBuilder.PanelConstraints.SPAN_5_COLUMNS)
                .component(image, FormBuilder.PanelConstraints.FILL_ROWS)
                .end(2)
                .columnTitle(textResource.safetyHeaderLimit(), FormBuilder.PanelConstraints.INDENT, FormBuilder.PanelConstraints.SPAN_2_COLUMNS)
                .columnTitle(textResource.normal())
                .columnTitle(textResource.reduced())
                .end()
                // first of each
                .label(textResource.power(), INDENT, SPAN_2_COLUMNS)
                .component(power.normal)
                .component(power.reduce)
                .end()
                // second of each
                .label(textResource.momentum(), INDENT, SPAN_2_COLUMNS)
                .component(momentum.normal)
                .component(momentum.reduce)
                .end()
                // third of each
                .label(textResource.stoppingTime(), INDENT, SPAN_2_COLUMNS)
                .component(stoppingTime.normal)
                .component(stoppingTime.reduce)
                .end()
                // 4th of each
                .label(textResource.stoppingDistance(), INDENT, SPAN_2_COLUMNS)
                .component(stoppingDistance.normal)
                .component(stoppingDistance.reduce)
                .end()
                // 5th of each
                .label(textResource.tcpSpeed(), INDENT, SPAN_2_COLUMNS)
                .component(tcpSpeed.normal)
                .component(tcpSpeed.reduce)
                .end()
                // 6th of each
                .label(textResource.tcpForce(), INDENT, SPAN_2_COLUMNS)
                .component(tcpForce.normal)
                .component(tcpForce.reduce)
                .end()
                // 7th of each
                .label(textResource.elbowSpeed(), INDENT, SPAN_2_COLUMNS)
                .component(elbowSpeed.normal)
                .component(elbowSpeed.reduce)
                .end()
                // 8th of each
                .label(textResource.elbowForce(), INDENT, SPAN_2_COLUMNS)
                .component(elbowForce.normal)
                .component(elbowForce.reduce)
                .end()
                .groupColumns(1, 3, 4, 6)
                .getPanel();
        // In BorderLayout a SOUTH component keeps only its preferred height, so this fixes the
        // custom area at 380 pixels tall while its width follows the panel.
        definedLimits.setPreferredSize(new Dimension(0, 380));

        add(selection, BorderLayout.CENTER);
        add(definedLimits, BorderLayout.SOUTH);

        // set helpIds
        helpIdAssigner.assignHelpId(selection, "gui:installation_safety_factory_presets");        
        // Help ids are assigned to the two areas separately, so the preset area and the custom
        // area carry different help.
        helpIdAssigner.assignHelpId(definedLimits, "gui:installation_safety_custom");        
    }

    @Override
    public void selectGeneralLimitsMode(GeneralLimitsMode mode) {
        // CUSTOMIZED_MODE only switches the radio button. Any other mode selects presets, moves
        // the slider to that mode's position and restores the all-parts picture; RESTRICTED_MODE,
        // for example, puts the slider at 1.
        if (mode == GeneralLimitsMode.CUSTOMIZED_MODE) {
            selectMode.selectCustomizeSettings();
        } else {
            // Runs the preset action only if the preset button was not already selected, so a
            // repeated preset mode only moves the slider.
            selectMode.selectFactoryPresets();
            // JSlider notifies its listeners only when the value actually changes, and that
            // notification calls presenter.setFactoryPreset with this same mode.
            limitsSelection.setGeneralLimitsMode(mode);
            image.setIcon(ViewImageResource.safetyAllParts());
        }
    }

    @Override
    public void setReduceMode(boolean reducedModeDefined) {
        // Switches the reduced field of every limit on or off together.
        selectMode.setReducedMode(reducedModeDefined);
    }

    @Override
    public void setBaseValues(Limit<Power> powerValue, Limit<Momentum> momentumValue, Limit<Length> stoppingDistanceValue, Limit<Time> stoppingTimeValue) {
        power.setValue(powerValue);
        momentum.setValue(momentumValue);
        stoppingTime.setValue(stoppingTimeValue);
        stoppingDistance.setValue(stoppingDistanceValue);
    }

    @Override
    public void setToolValues(Limit<Speed> speed, Limit<Force> force) {
        // The tool values feed the TCP speed and TCP force rows.
        tcpSpeed.setValue(speed);
        tcpForce.setValue(force);
    }

    @Override
    public void setElbowValues(Limit<Speed> speed, Limit<Force> force) {
        // Elbow values feed the elbow rows, in the same speed-then-force order as setToolValues.
        elbowSpeed.setValue(speed);
        elbowForce.setValue(force);
    }

    @Override
    public void enableInputs(boolean enablementState) {
        // SelectMode decides per component: the radio buttons follow the flag, the slider needs
        // the flag and a preset selection, and the inputs need the flag and a custom selection.
        selectMode.setEnabled(enablementState);
    }

    /**
     * Confirmation shown before customized limits are dropped: the dialog name, then the title,
     * the explanation, the confirm label and the cancel label.
     */
    private ConfirmationMessage confirmCustomizedSafetyLimitsWillBeLost() {
        return new ConfirmationMessage(DialogWithName.CLEAR_CUSTOMIZED_SAFETY_LIMITS.getName(),
                textResource.confirmCustomizedSafetyLimitsWillBeLostTitle(),
                textResource.confirmCustomizedSafetyLimitsWillBeLostExplanation(),
                textResource.confirmCustomizedSafetyLimitsWillBeLostAction(),
                textResource.Cancel());
    }

    @Override
    public void informLossOfCustomizedSettings(ConfirmationDialogListener confirmationDialogListener) {
        // The caller's listener receives the user's OK or cancel choice from this dialog.
        dialogCreator.showConfirmationDialog(confirmCustomizedSafetyLimitsWillBeLost(), confirmationDialogListener);
    }

    @Override
    public Errorable.Status getStatus() {
        // Always reports OK; the listener methods below store nothing, so no status change is ever
        // announced from here.
        return Errorable.Status.OK;
    }

    @Override
    public void addStatusListener(Errorable.StatusListener listener) {
    }

    @Override
    public void removeStatusListener(Errorable.StatusListener listener) {
    }

    /**
     * Owns the two radio buttons that choose between presets and custom limits, and keeps the
     * slider and the eight inputs in step with that choice.
     */
    private class SelectMode {
        final JRadioButton factoryPresets;
        final JRadioButton customizeSettings;
        private final LimitsSelection limitsSelection;
        private final NormalAndReduceInput[] inputs;

        public SelectMode(SafetyTextResource text, WidgetFactory widgetFactory, LimitsSelection limitsSelection, NormalAndReduceInput... inputs) {
            this.limitsSelection = limitsSelection;
            this.inputs = inputs;
            // Each radio button is created from an action, and that action's actionPerformed holds
            // the switching logic for the button.
            factoryPresets = widgetFactory.createRadioButton(new FactoryPresetAction(text));
            customizeSettings = widgetFactory.createRadioButton(new CustomSettingsAction(text));
            customizeSettings.setName(CUSTOM_SETTINGS_RADIO_BUTTON);            
            factoryPresets.setName(FACTORY_PRESET_RADIO_BUTTON);
            
            // The group makes the two choices mutually exclusive, so selecting one clears the
            // other.
            ButtonGroup group = new ButtonGroup();
            group.add(factoryPresets);
            group.add(customizeSettings);
        }

        /**
         * Selects the preset button and then clicks it from code, so FactoryPresetAction runs just
         * as for a user click, including the confirmation step. If the button is already selected,
         * nothing happens, so repeated calls do not prompt again.
         */
        public void selectFactoryPresets() {
            if (factoryPresets.isSelected() == false) {
                factoryPresets.setSelected(true);
                factoryPresets.doClick();
            }
        }

        /**
         * Counterpart for custom settings: doClick runs CustomSettingsAction, which turns the
         * slider off and enables the inputs. The cancel branch of the preset confirmation also
         * calls it to go back to custom.
         */
        public void selectCustomizeSettings() {
            if (customizeSettings.isSelected() == false) {
                customizeSettings.setSelected(true);
                customizeSettings.doClick();
            }
        }

        /**
         * Example: with enabled true and presets selected, both buttons and the slider are enabled
         * and the inputs disabled. With enabled false, everything is disabled, but the slider
         * thumb stays visible as long as presets are selected.
         */
        public void setEnabled(boolean enabled) {
            factoryPresets.setEnabled(enabled);
            customizeSettings.setEnabled(enabled);
            limitsSelection.setEnabled(enabled && factoryPresets.isSelected());
            limitsSelection.setShowTick(factoryPresets.isSelected());
            for (NormalAndReduceInput each : inputs) {
                each.setEnabled(enabled && customizeSettings.isSelected());
            }
        }

        /**
         * Only the reduced fields change here; the normal fields keep their current enablement.
         */
        public void setReducedMode(boolean reducedMode) {
            for (NormalAndReduceInput each : inputs) {
                each.setReducedEnabled(reducedMode);
            }
        }

        /**
         * Action of the preset radio button; it does not switch at once but passes a listener to
         * the presenter for confirmation.
         */
        private class FactoryPresetAction extends AbstractActionDefinition {
            public FactoryPresetAction(SafetyTextResource text) {
                putValue(NAME, text.factoryPresets());
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // Built fresh on each click; only one of its two methods is expected to be called
                // for that click.
                ConfirmationDialogListener listener = new ConfirmationDialogListener() {

                    @Override
                    public void onOkClicked() {
                        // disable all inputs
                        for (NormalAndReduceInput each : inputs) {
                            each.normal.setEnabled(false);
                            each.reduce.setEnabled(false);
                        }
                        // The inputs are locked before the presenter switches to the preset, so no
                        // field stays editable once presets are chosen.
                        presenter.selectFactoryPreset();
                        limitsSelection.setActive(enabled);
                    }

                    @Override
                    public void onCancelClicked() {
                        // Cancel reselects custom settings, which runs CustomSettingsAction and
                        // makes the inputs editable again.
                        selectCustomizeSettings();
                    }
                };
                presenter.confirmSwitchToFactoryPreset(listener);
            }
        }

        /**
         * Action of the custom radio button; unlike the preset action, it switches at once without
         * a confirmation.
         */
        private class CustomSettingsAction extends AbstractActionDefinition {
            public CustomSettingsAction(SafetyTextResource text) {
                putValue(NAME, text.custom());
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // setActive(false) both disables the slider and hides its thumb.
                limitsSelection.setActive(false);
                for (NormalAndReduceInput each : inputs) {
                    each.setEnabled(enabled);
                }
            }
        }
    }

    /**
     * Wraps the preset slider and reports each change of its value to the presenter as a preset
     * mode.
     */
    private class LimitsSelection implements ChangeListener {
        private final JSlider slider;

        public LimitsSelection(SafetyTextResource text) {
            // Slider with positions 0 to 3, labelled only at the two ends; tick spacing 1 with
            // snapping keeps the value on whole positions.
            slider = new JSlider(JSlider.HORIZONTAL);

            // Hashtable is used because setLabelTable takes a Dictionary keyed by slider position.
            Dictionary<Integer, JComponent> sliderLabels = new Hashtable<>();
            sliderLabels.put(0, new JLabel(text.mostRestricted()));
            sliderLabels.put(3, new JLabel(text.leastRestricted()));

            slider.setName(LIMITS_MODE_SELECTOR);
            slider.setLabelTable(sliderLabels);
            slider.setMajorTickSpacing(1);
            // A new JSlider starts at 50 within 0 to 100, so lowering the maximum to 3 pulls its
            // value down to 3.
            slider.setMinimum(0);
            slider.setMaximum(3);
            slider.setPaintLabels(true);
            slider.setPaintTicks(true);
            slider.setSnapToTicks(true);
            slider.putClientProperty("JSlider.isFilled", Boolean.FALSE);
            // Added after all setup, so the value changes made above reach no presenter.
            slider.addChangeListener(this);
        }

        public void setEnabled(boolean enabled) {
            slider.setEnabled(enabled);
        }

        /**
         * Sets the URSlider.ShowThumb client property. SelectMode.setEnabled sets it whenever
         * presets are selected, even while the slider is disabled.
         */
        public void setShowTick(boolean showTick) {
            slider.putClientProperty("URSlider.ShowThumb", showTick);
        }

        /**
         * Couples enablement and thumb, so the slider is either fully usable or fully inactive.
         */
        public void setActive(boolean active) {
            setEnabled(active);
            setShowTick(active);
        }

        public void setGeneralLimitsMode(GeneralLimitsMode mode) {
            // Expects a preset mode only; CUSTOMIZED_MODE would give -1, outside the slider range.
            slider.setValue(SLIDER_POSITION.getValue(mode));
        }

        @Override
        public void stateChanged(ChangeEvent e) {
            // Fires on each value change, whether it comes from the user or from
            // setGeneralLimitsMode; position 1, for example, is sent as RESTRICTED_MODE.
            presenter.setFactoryPreset(SLIDER_POSITION.getKey(slider.getValue()));
        }
    }

    /**
     * Power row: NormalAndReduceInput creates both fields with a watt converter and a power value
     * converter. This class binds and names them, forwards new values to the presenter and updates
     * the picture when a field is edited.
     */
    private class MaxPower extends NormalAndReduceInput<Power> implements OnEditListener {

        public MaxPower(WidgetFactory widgetFactory, GeneralLimitsInputBinder inputBinder) {
            // Passes true as a fourth argument, as the two force rows also do; the other rows use
            // the three-argument constructor.
            super(widgetFactory, Units.getWattConverter(), UnitsValueConverterFactory.getPowerConverter(), true);
            // Binding happens after super has created the normal and reduced fields.
            inputBinder.bindMaxPower(this.normal, this.reduce);
            normal.setName(GeneralLimitsPanel.POWER_NORMAL_MODE);
            reduce.setName(GeneralLimitsPanel.POWER_REDUCED_MODE);
            // Registering as listener on both fields means an edit request from either one calls
            // requestEdit.
            normal.addOnEditListener(this);
            reduce.addOnEditListener(this);
        }

        /**
         * Receives the new limit from the base class and forwards it to the presenter as the power
         * limit.
         */
        @Override
        void updateValue(Limit<Power> newValue) {
            presenter.setPower(newValue);
        }

        /**
         * Editing either power field shows the momentum picture.
         */
        @Override
        public void requestEdit() {
            image.setIcon(ViewImageResource.safetyMomentum());
        }
    }

    /**
     * Momentum row, built like the power row but with the three-argument constructor; its picture
     * is also the momentum one.
     */
    private class MaxMomentum extends NormalAndReduceInput<Momentum> implements OnEditListener {

        public MaxMomentum(WidgetFactory widgetFactory, GeneralLimitsInputBinder inputBinder) {
            // The two-column pair is bound through bindMaxMomentum before the names and listeners
            // are set.
            super(widgetFactory, Units.getKgMsConverter(), UnitsValueConverterFactory.getMomentumConverter());
            inputBinder.bindMaxMomentum(normal, reduce);
            normal.setName(GeneralLimitsPanel.MOMENTUM_NORMAL_MODE);
            reduce.setName(GeneralLimitsPanel.MOMENTUM_REDUCED_MODE);
            normal.addOnEditListener(this);
            reduce.addOnEditListener(this);
        }

        @Override
        void updateValue(Limit<Momentum> newValue) {
            presenter.setMomentum(newValue);
        }

        @Override
        public void requestEdit() {
            image.setIcon(ViewImageResource.safetyMomentum());
        }

    }

    /**
     * Stopping-time row in the same pattern; new values go to presenter.setStoppingTime and edits
     * show the momentum picture.
     */
    private class MaxStoppingTime extends NormalAndReduceInput<Time> implements OnEditListener {

        public MaxStoppingTime(WidgetFactory widgetFactory, GeneralLimitsInputBinder inputBinder) {
            super(widgetFactory, Units.getTimeConverter(), UnitsValueConverterFactory.getTimeConverter());
            inputBinder.bindMaxStoppingTime(normal, reduce);
            normal.setName(GeneralLimitsPanel.STOPPING_TIME_NORMAL_MODE);
            reduce.setName(GeneralLimitsPanel.STOPPING_TIME_REDUCED_MODE);
            normal.addOnEditListener(this);
            reduce.addOnEditListener(this);
        }

        @Override
        void updateValue(Limit<Time> newValue) {
            presenter.setStoppingTime(newValue);
        }

        @Override
        public void requestEdit() {
            image.setIcon(ViewImageResource.safetyMomentum());
        }

    }

    /**
     * Stopping-distance row in the same pattern, using the meters converter and the length value
     * converter.
     */
    private class MaxStoppingDistance extends NormalAndReduceInput<Length> implements OnEditListener {

        public MaxStoppingDistance(WidgetFactory widgetFactory, GeneralLimitsInputBinder inputBinder) {
            super(widgetFactory, Units.getMetersConverter(), UnitsValueConverterFactory.getLengthConverter());
            inputBinder.bindMaxStoppingDistance(normal, reduce);
            normal.setName(GeneralLimitsPanel.STOPPING_DISTANCE_NORMAL_MODE);
            reduce.setName(GeneralLimitsPanel.STOPPING_DISTANCE_REDUCED_MODE);
            normal.addOnEditListener(this);
            reduce.addOnEditListener(this);
        }

        @Override
        void updateValue(Limit<Length> newValue) {
            presenter.setStoppingDistance(newValue);
        }

        @Override
        public void requestEdit() {
            image.setIcon(ViewImageResource.safetyMomentum());
        }

    }

    /**
     * TCP speed row; edits show the TCP picture, and new values reach the presenter as the tool
     * speed.
     */
    private class MaxTcpSpeed extends NormalAndReduceInput<Speed> implements OnEditListener {

        public MaxTcpSpeed(WidgetFactory widgetFactory, GeneralLimitsInputBinder inputBinder) {
            super(widgetFactory, Units.getMmPerSecondConverter(), UnitsValueConverterFactory.getSpeedConverter());
            inputBinder.bindMaxTcpSpeed(normal, reduce);
            normal.setName(GeneralLimitsPanel.SPEED_NORMAL_MODE);
            reduce.setName(GeneralLimitsPanel.SPEED_REDUCED_MODE);
            normal.addOnEditListener(this);
            reduce.addOnEditListener(this);
        }

        @Override
        void updateValue(Limit<Speed> newValue) {
            presenter.setToolSpeed(newValue);
        }

        @Override
        public void requestEdit() {
            image.setIcon(ViewImageResource.safetyTCP());
        }

    }

    /**
     * TCP force row, one of the three rows that pass true as the fourth argument; new values reach
     * the presenter as the tool force.
     */
    private class MaxTcpForce extends NormalAndReduceInput<Force> implements OnEditListener {

        public MaxTcpForce(WidgetFactory widgetFactory, GeneralLimitsInputBinder inputBinder) {
            super(widgetFactory, Units.getNewtonsConverter(), UnitsValueConverterFactory.getForceConverter(), true);
            inputBinder.bindMaxTcpForce(normal, reduce);
            normal.setName(GeneralLimitsPanel.FORCE_NORMAL_MODE);
            reduce.setName(GeneralLimitsPanel.FORCE_REDUCED_MODE);
            normal.addOnEditListener(this);
            reduce.addOnEditListener(this);
        }

        @Override
        void updateValue(Limit<Force> newValue) {
            presenter.setToolForce(newValue);
        }

        @Override
        public void requestEdit() {
            image.setIcon(ViewImageResource.safetyTCP());
        }
    }

    /**
     * Elbow speed row, sharing its converters with the TCP speed row; edits show the elbow
     * picture.
     */
    private class MaxElbowSpeed extends NormalAndReduceInput<Speed> implements OnEditListener {

        public MaxElbowSpeed(WidgetFactory widgetFactory, GeneralLimitsInputBinder inputBinder) {
            super(widgetFactory, Units.getMmPerSecondConverter(), UnitsValueConverterFactory.getSpeedConverter());
            inputBinder.bindMaxElbowSpeed(normal, reduce);
            normal.setName(GeneralLimitsPanel.ELBOW_SPEED_NORMAL_MODE);
            reduce.setName(GeneralLimitsPanel.ELBOW_SPEED_REDUCED_MODE);
            normal.addOnEditListener(this);
            reduce.addOnEditListener(this);
        }

        @Override
        void updateValue(Limit<Speed> newValue) {
            presenter.setElbowSpeed(newValue);
        }

        @Override
        public void requestEdit() {
            image.setIcon(ViewImageResource.safetyElbow());
        }
    }

    /**
     * Elbow force row, sharing its converters and the true argument with the TCP force row.
     */
    private class MaxElbowForce extends NormalAndReduceInput<Force> implements OnEditListener {

        public MaxElbowForce(WidgetFactory widgetFactory, GeneralLimitsInputBinder inputBinder) {
            // Bound through bindMaxElbowForce, and named with ELBOW_FORCE_REDUCE_MODE for the
            // reduced field.
            super(widgetFactory, Units.getNewtonsConverter(), UnitsValueConverterFactory.getForceConverter(), true);
            inputBinder.bindMaxElbowForce(normal, reduce);

            normal.setName(GeneralLimitsPanel.ELBOW_FORCE_NORMAL_MODE);
            reduce.setName(GeneralLimitsPanel.ELBOW_FORCE_REDUCE_MODE);
            normal.addOnEditListener(this);
            reduce.addOnEditListener(this);
        }

        @Override
        void updateValue(Limit<Force> newValue) {
            presenter.setElbowForce(newValue);
        }

        /**
         * Editing either elbow force field shows the elbow picture, the same one as the elbow
         * speed row.
         */
        @Override
        public void requestEdit() {
            image.setIcon(ViewImageResource.safetyElbow());
        }
    }
}
