package com.ur.safety.io;

import com.ur.bean.PropertyChangeSite;
import com.ur.polyscope.robot.configuration.teachpendent.TPCapableProvider;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.polyscope.safety.checksum.VersionComponent;
import com.ur.polyscope.safety.version.SafetyControlBoardVersionSite;
import com.ur.polyscope.viewfacade.lang.Errorable;
import com.ur.polyscope.viewfacade.lang.ShowIcon;
import com.ur.resources.ViewImageResource;
import com.ur.safety.DefaultSafetyLockListener;
import com.ur.safety.Safety;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.impl.ReloadOnSafetyLoaded;
import com.ur.safety.io.validator.ErrorOnAutomaticModeSafeguardWithout3PE;
import com.ur.safety.io.validator.ErrorOnNo3PEWhenRequired;
import com.ur.safety.io.validator.ErrorOnUnsupportedToolSafetyInput;
import com.ur.safety.misc.core.SafetyMiscConfiguration;
import com.ur.safety.safehome.SafeHomeConfiguration;
import com.ur.safety.security.SafetyLock;
import com.ur.safety.util.domain.ComboBoxUtils;
import com.ur.safety.util.domain.UpdateParentWithFormState;
import com.ur.safety.util.infrastructure.ActivatablePanel;
import com.ur.swing.ComboBox;
import com.ur.swing.FormBuilder;
import com.ur.swing.SwingUtil;
import com.ur.swing.ViewContext;
import com.ur.swing.WidgetFactory;
import com.ur.swing.dialog.AggregateDialogCreator;
import com.ur.swing.g5.G5LookAndFeel;
import com.ur.swing.validation.SwingFormValidation;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.commons.lang.ArrayUtils;

/**
 * The Safety I/O screen: a function for each pair of configurable safety inputs and outputs, an
 * OSSD flag for each output pair and, while the tool safety input feature is on, a function for
 * the pair of tool inputs. Every choice is written straight into the SafetyIOConfiguration of the
 * current safety setup, and the boxes follow every change of that configuration.
 * The option lists follow the setup (automatic-mode safeguard functions only with 3PE, safe home
 * output only with safe home enabled); choices that need the user's attention give their warnings
 * and confirmations; the form checks mark the boxes in error and show the form state as the
 * screen's icon. Singleton, so the safety lock and the setup's configurations hold one set of
 * listeners.
 */
@Singleton
public class SafetyIOPanel extends ActivatablePanel implements ReloadOnSafetyLoaded {

    /**
     * Also used as the menu action's internal name.
     */
    public static final String SHOW_SAFETY_IO_ACTION = "showSafetyIO." + SafetyIOPanel.class.getSimpleName();
    /**
     * Component names of the widgets; the pair's index (0 for pins 0 and 1) follows the prefix.
     */
    public static final String INPUT_COMBOBOX = "InputCombobox";
    public static final String OUTPUT_COMBOBOX = "OutputCombobox";
    public static final String OSSD_CHECKBOX = "OSSDCheckbox";
    public static final String TOOL_INPUT_COMBOBOX = "ToolInputCombobox." + SafetyIOPanel.class.getSimpleName();
    public static final String NO_3PE_ERROR_LABEL = "No3PEErrorLabel." + SafetyIOPanel.class.getSimpleName();

    /**
     * Eight configurable inputs and eight configurable outputs, taken in pairs (0, 1) to (6, 7).
     * There is one OSSD flag per output pair.
     */
    private static final int PIN_PAIRS = 4;
    /**
     * The tool inputs 0 and 1 are numbered 200 and 201 in the safety configuration.
     */
    private static final int TOOL_PIN_OFFSET = 200;
    /**
     * UIManager.getInt yields 0 when the key is absent, which leaves no gap between cards.
     */
    private static final int CARD_SPACING = UIManager.getInt("CardPanel.space");

    private final ViewContext viewContext;
    private final SafetySettingsLookupService provider;
    private final SafetyTextResource textResource;
    private final AggregateDialogCreator dialogCreator;
    private final SafetyControlBoardVersionSite versionSite;
    private final TPCapableProvider tpCapableProvider;
    private final SwingFormValidation formValidation = new SwingFormValidation();
    private final UpdateParentWithFormState formStatus;
    /**
     * Decided once at construction, as the row is built only then.
     */
    private final boolean toolSafetyInputShown = EoASafetyInputFeatureToggle.isActive();

    private final ComboBox[] inputComboBoxes = new ComboBox[PIN_PAIRS];
    private final ComboBox[] outputComboBoxes = new ComboBox[PIN_PAIRS];
    private final JCheckBox[] ossdCheckBoxes = new JCheckBox[PIN_PAIRS];
    private ComboBox<SafetyIOInputFunction> toolInputComboBox;
    /**
     * The input boxes with the tool's last, if it is shown.
     */
    private ComboBox[] allInputComboBoxes = inputComboBoxes;
    private JLabel no3PEErrorLabel;

    private final List<PinBinding<?>> bindings = new ArrayList<>();
    /**
     * Takes the listeners of the setup bound last off its configurations and boxes.
     */
    private final List<Runnable> unbindActions = new ArrayList<>();
    private SafetyIOConfiguration configuration;
    /**
     * True while the widgets are set from the configuration, so that this does not write back.
     */
    private boolean updatingView;

    @Inject
    public SafetyIOPanel(ViewContext viewContext,
                         SafetySettingsLookupService provider,
                         SafetyLock safetyLock,
                         @Safety ShowIcon showIcon,
                         AggregateDialogCreator dialogCreator,
                         SafetyControlBoardVersionSite versionSite,
                         TPCapableProvider tpCapableProvider) {
        this.viewContext = viewContext;
        this.provider = provider;
        this.textResource = viewContext.getTextResource(SafetyTextResource.class);
        this.dialogCreator = dialogCreator;
        this.versionSite = versionSite;
        this.tpCapableProvider = tpCapableProvider;
        // The icon is shown for this panel, which is what the menu entry takes its icon from.
        this.formStatus = new UpdateParentWithFormState(showIcon, this);

        initComponents();
        viewContext.getHelpIdAssigner().assignHelpId(this, "gui:installation_safety_io");
        bindToSafetyLock(safetyLock);
        bindToCurrentSetup();
    }

    private void initComponents() {
        WidgetFactory factory = viewContext.createWidgetFactory();
        InputOptionsProvider inputLabels = new InputOptionsProvider(textResource);
        OutputOptionsProvider outputLabels = new OutputOptionsProvider(textResource);

        FormBuilder inputs = viewContext.createFormBuilder();
        FormBuilder outputs = viewContext.createFormBuilder();
        for (int i = 0; i < PIN_PAIRS; i++) {
            // The option lists are filled by the option updaters once a setup is bound.
            ComboBox<SafetyIOInputFunction> inputComboBox = factory.createComboBoxWithErrorBorder(inputLabels, new SafetyIOInputFunction[0]);
            inputComboBox.setName(INPUT_COMBOBOX + i + "." + SafetyIOPanel.class.getSimpleName());
            inputComboBoxes[i] = inputComboBox;

            ComboBox<SafetyIOOutputFunction> outputComboBox = factory.createComboBoxWithErrorBorder(outputLabels, new SafetyIOOutputFunction[0]);
            outputComboBox.setName(OUTPUT_COMBOBOX + i + "." + SafetyIOPanel.class.getSimpleName());
            outputComboBoxes[i] = outputComboBox;

            JCheckBox ossdCheckBox = factory.createCheckBox(textResource.ossd());
            ossdCheckBox.setName(OSSD_CHECKBOX + i + "." + SafetyIOPanel.class.getSimpleName());
            ossdCheckBox.setOpaque(false);
            final int index = i;
            // setSelected fires no action, so only the user's clicks are written.
            ossdCheckBox.addActionListener(event -> configuration.setOSSD(index, ossdCheckBox.isSelected()));
            ossdCheckBoxes[i] = ossdCheckBox;

            inputs.label(pairName(2 * i)).component(inputComboBox).end();
            outputs.label(pairName(2 * i)).component(outputComboBox).component(ossdCheckBox).end();
        }
        if (toolSafetyInputShown) {
            toolInputComboBox = factory.createComboBoxWithErrorBorder(inputLabels, new SafetyIOInputFunction[0]);
            toolInputComboBox.setName(TOOL_INPUT_COMBOBOX);
            inputs.label(textResource.tool()).component(toolInputComboBox).end();
            allInputComboBoxes = (ComboBox[]) ArrayUtils.add(inputComboBoxes, toolInputComboBox);
        }

        no3PEErrorLabel = new JLabel(textResource.noneTeachPendentSelected(), ViewImageResource.formError(), JLabel.LEADING);
        no3PEErrorLabel.setName(NO_3PE_ERROR_LABEL);
        no3PEErrorLabel.setVisible(false);

        JPanel cards = new JPanel(new GridLayout(1, 2, CARD_SPACING, 0));
        cards.setOpaque(false);
        cards.add(inputs.getCardPanel(textResource.Inputs()));
        cards.add(outputs.getCardPanel(textResource.Outputs()));

        JPanel content = new JPanel(new BorderLayout(0, CARD_SPACING));
        content.setOpaque(false);
        content.add(cards, BorderLayout.NORTH);
        content.add(no3PEErrorLabel, BorderLayout.CENTER);

        setLayout(new BorderLayout());
        setBackground(G5LookAndFeel.BETWEEN_CARD_COLOR);
        add(content, BorderLayout.NORTH);
    }

    private static String pairName(int pinA) {
        return pinA + ", " + (pinA + 1);
    }

    /**
     * Only the components registered here follow the safety lock.
     */
    private void bindToSafetyLock(SafetyLock safetyLock) {
        DefaultSafetyLockListener lockListener = new DefaultSafetyLockListener(safetyLock, provider);
        for (int i = 0; i < PIN_PAIRS; i++) {
            lockListener.addComponent(inputComboBoxes[i]);
            lockListener.addComponent(outputComboBoxes[i]);
            lockListener.addComponent(ossdCheckBoxes[i]);
        }
        if (toolSafetyInputShown) {
            lockListener.addComponent(toolInputComboBox);
        }
        safetyLock.addSafetyLockListener(lockListener);
    }

    /**
     * Binds the widgets to the configurations of the current setup, which a load or a revert
     * replaces. Without a setup yet, binding waits for activate or reset.
     */
    @SuppressWarnings("unchecked")
    private void bindToCurrentSetup() {
        SafetySetup setup = provider.getSafetySetup();
        if (setup == null) {
            return;
        }
        unbind();
        configuration = setup.getComponent(SafetyIOConfiguration.class);
        SafetyMiscConfiguration miscConfiguration = setup.getComponent(SafetyMiscConfiguration.class);
        SafeHomeConfiguration safeHomeConfiguration = setup.getComponent(SafeHomeConfiguration.class);
        ChecksumVersion checksumVersion = setup.getComponent(VersionComponent.class).getChecksumVersion();

        for (int i = 0; i < PIN_PAIRS; i++) {
            bind(inputComboBoxes[i], new InputPinSafetyConfiguration(2 * i, configuration));
            bind(outputComboBoxes[i], new OutputPinSafetyConfiguration(2 * i, configuration));
        }
        if (toolSafetyInputShown) {
            // The tool inputs offer fewer functions; the list depends only on the robot type and the
            // setup's version.
            toolInputComboBox.setModel(new DefaultComboBoxModel<>(configuration.getToolSafetyInputDropdownOptions(checksumVersion)));
            bind(toolInputComboBox, new InputPinSafetyConfiguration(TOOL_PIN_OFFSET, configuration));
        }

        // Listeners are told in the order they are added: the option lists first, then the boxes
        // and the form checks, and last the warnings and confirmations, which look at the boxes.
        InputFunctionOptionsUpdater inputOptionsUpdater = new InputFunctionOptionsUpdater(provider, versionSite, inputComboBoxes);
        OutputFunctionOptionsUpdater outputOptionsUpdater = new OutputFunctionOptionsUpdater(provider, outputComboBoxes);
        listen(configuration, inputOptionsUpdater);
        listen(miscConfiguration, inputOptionsUpdater);
        listen(safeHomeConfiguration, outputOptionsUpdater);

        PropertyChangeListener viewUpdater = event -> updateView();
        listen(configuration, viewUpdater);
        listen(miscConfiguration, viewUpdater);
        listen(safeHomeConfiguration, viewUpdater);

        listen(configuration, new FreedriveOnRobotArmSelectedListener(configuration, allInputComboBoxes, viewContext));
        listen(configuration, new SafeguardResetDisabledListener(configuration, inputComboBoxes, outputComboBoxes, viewContext));
        listen(configuration, new AutomaticModeSafeguardStopSelectedListener(configuration, dialogCreator, viewContext, inputComboBoxes));
        listen(configuration, new OperationalModeInputSelectedListener(configuration, provider, dialogCreator, textResource));

        bindFormValidation(setup, checksumVersion);
        updateView();
    }

    private <T> void bind(JComboBox<T> comboBox, ComboBoxUtils.GetSetModel<T> model) {
        PinBinding<T> binding = new PinBinding<>(comboBox, model);
        bindings.add(binding);
        unbindActions.add(binding::dispose);
    }

    private void listen(PropertyChangeSite site, PropertyChangeListener listener) {
        site.addPropertyChangeListener(listener);
        unbindActions.add(() -> site.removePropertyChangeListener(listener));
    }

    private void unbind() {
        for (Runnable each : unbindActions) {
            each.run();
        }
        unbindActions.clear();
        bindings.clear();
    }

    /**
     * The checks read the setup they are made with, so they are made again for each setup.
     */
    private void bindFormValidation(SafetySetup setup, ChecksumVersion checksumVersion) {
        formValidation.clearForm();
        formValidation.addFormListener(formStatus);
        for (ComboBox each : inputComboBoxes) {
            formValidation.addErrorValidation(each, new ErrorOnAutomaticModeSafeguardWithout3PE(setup, each, textResource));
        }
        if (toolSafetyInputShown) {
            formValidation.addErrorValidation(toolInputComboBox,
                    new ErrorOnUnsupportedToolSafetyInput(toolInputComboBox, textResource, configuration, checksumVersion));
        }
        // Only a robot whose hardware reports its teach pendant can require 3PE.
        tpCapableProvider.getTPCapable().ifPresent(tpCapable ->
                formValidation.addErrorValidation(no3PEErrorLabel, new ErrorOnNo3PEWhenRequired(setup, tpCapable, this)));
    }

    /**
     * Sets every box and OSSD flag from the configuration, then checks the form.
     */
    private void updateView() {
        updatingView = true;
        try {
            for (PinBinding<?> each : bindings) {
                each.update();
            }
            for (int i = 0; i < PIN_PAIRS; i++) {
                ossdCheckBoxes[i].setSelected(configuration.hasOSSD(i));
            }
        } finally {
            updatingView = false;
        }
        formValidation.validate();
    }

    public void showNo3PEError() {
        no3PEErrorLabel.setVisible(true);
    }

    public void hideNo3PEError() {
        no3PEErrorLabel.setVisible(false);
    }

    /**
     * Binds again each time the screen is shown, so it always shows the current setup.
     */
    @Override
    public void activate() {
        bindToCurrentSetup();
    }

    /**
     * Choices are written as they are made; there is nothing to flush.
     */
    @Override
    public void deactivate() {
    }

    /**
     * A loaded setup has new configurations; the panel binds to them on the Swing thread.
     */
    @Override
    public void reset() {
        SwingUtil.invokeLater(this::bindToCurrentSetup);
    }

    @Override
    public Errorable.Status getStatus() {
        return formStatus.getOverallStatus();
    }

    @Override
    public void addStatusListener(Errorable.StatusListener listener) {
        formStatus.addStatusListener(listener);
    }

    @Override
    public void removeStatusListener(Errorable.StatusListener listener) {
        formStatus.removeStatusListener(listener);
    }

    /**
     * One combo box showing and setting the function of one pin pair.
     */
    private final class PinBinding<T> {

        private final JComboBox<T> comboBox;
        private final ComboBoxUtils.GetSetModel<T> model;
        private final ActionListener writer = event -> write();

        PinBinding(JComboBox<T> comboBox, ComboBoxUtils.GetSetModel<T> model) {
            this.comboBox = comboBox;
            this.model = model;
            comboBox.addActionListener(writer);
        }

        @SuppressWarnings("unchecked")
        private void write() {
            if (updatingView) {
                return;
            }
            T selected = (T) comboBox.getSelectedItem();
            if (selected != null && selected != model.get()) {
                model.set(selected);
            }
        }

        void update() {
            ComboBoxUtils.selectItem(comboBox, model.get());
        }

        void dispose() {
            comboBox.removeActionListener(writer);
        }
    }
}
