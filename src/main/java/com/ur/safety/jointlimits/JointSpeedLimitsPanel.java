/*
 * Builds a six-row Swing table of per-joint speed limits, with a normal-mode and a reduced-mode
 * text field for each joint plus labels for that joint's maximum and its tolerance. The
 * constructor creates the components, names them, collects them into index-aligned lists and wires
 * the lock listener and number pickers. updateMinAndMax derives whole-number ranges from the joint
 * configuration and the compliance tolerances. bindFormValidation(listeners) must be called to
 * bind the fields to the safety setup's normal and reduced max-joint-speed arrays and to attach
 * validators; it removes earlier registrations first, so it can be repeated. activate disables the
 * reduced fields while reduced mode is undefined or the lock is locked.
 */
package com.ur.safety.jointlimits;

import com.ur.lang.PrimitiveUtils;
import com.ur.monitor.model.JointType;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.EnableJointSpeedLimitLockListener;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.generallimits.core.SafetyLimits;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;
import com.ur.safety.impl.JTextFieldValidatorWithStrategy;
import com.ur.safety.impl.JTtextFieldValidationWithPreConditions;
import com.ur.safety.security.SafetyLock;
import com.ur.safety.util.domain.Activatable;
import com.ur.swing.BindingRegistration;
import com.ur.swing.CompletedListener;
import com.ur.swing.CompoundRegistration;
import com.ur.swing.FormBuilder;
import com.ur.swing.URFontFactory;
import com.ur.swing.ViewContext;
import com.ur.swing.g5.CardBorder;
import com.ur.swing.number.Mode;
import com.ur.swing.number.NumberFieldUtils;
import com.ur.swing.text.TextFieldUtils;
import com.ur.swing.units.Units;
import com.ur.swing.units.UnitsConverter;
import com.ur.swing.validation.FormValidation;
import com.ur.swing.validation.SwingFormValidation;
import com.ur.swing.validation.ValidationFactory;
import com.ur.swing.validation.ValidationStrategy;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;

/**
 * Swing panel showing current joint speed limits.
 */
public class JointSpeedLimitsPanel extends JPanel implements Activatable {

    private final URFontFactory fontFactory;
    /**
     * The four lists below are index-aligned: entry i belongs to joint i in every list.
     * createLists fills them, and every loop in the class takes its count from
     * normalFields.size().
     */
    private final List<JLabel> unitLabels = new ArrayList<JLabel>();
    private final List<JTextField> normalFields = new ArrayList<JTextField>();
    private final List<JTextField> reducedFields = new ArrayList<JTextField>();
    private final List<JLabel> toleranceFields = new ArrayList<JLabel>();
    private final SwingFormValidation formValidation = new SwingFormValidation();
    private final CompoundRegistration compoundRegistration = new CompoundRegistration();

    private final ChangeListener changeListener = new ChangeListener();
    /**
     * Overwritten with SafetyLimits.MIN_JOINT_SPEED in the constructor before initTable reads it;
     * values are in stored units and pass through converter.convertFrom before display or
     * validation.
     */
    private final double[] minimum = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
    private final UnitsConverter converter = Units.getDegreesPerSecondConverter();
    private final SafetyTextResource textResource;
    private final SafetySettingsLookupService safetySettingsLookupService;
    private final EnableJointSpeedLimitLockListener safetyLockListener;
    private final SafetyLock safetyLock;
    /**
     * Read from the joint configuration in the constructor and read again on each updateMinAndMax
     * call. Its length sizes the three arrays below, while updateMinAndMax writes into six-element
     * arrays indexed by field count.
     */
    private double[] maximum;
    /**
     * One range validator per joint, rebuilt by updateMinAndMax and shared by the normal and the
     * reduced field of the same joint.
     */
    private final ValidationStrategy[] errorRangeValidators;
    /**
     * Registrations of validators bound directly to each field, kept so the next
     * bindFormValidation can remove them. Entries stay null until the first bind, and reduced
     * entries are only set while reduced mode is defined.
     */
    private final BindingRegistration[] normalFieldErrorRangeValidatorBindingRegistrations;
    private final BindingRegistration[] reducedFieldErrorRangeValidatorBindingRegistrations;

    private ViewContext viewContext;
    private JLabel defaultValueHeader;
    private JLabel jointsHeader;
    private JTextField maxPositionNormalMode0;
    private JTextField maxPositionNormalMode1;
    private JTextField maxPositionNormalMode2;
    private JTextField maxPositionNormalMode3;
    private JTextField maxPositionNormalMode4;
    private JTextField maxPositionNormalMode5;
    private JTextField maxPositionReducedMode0;
    private JTextField maxPositionReducedMode1;
    private JTextField maxPositionReducedMode2;
    private JTextField maxPositionReducedMode3;
    private JTextField maxPositionReducedMode4;
    private JTextField maxPositionReducedMode5;
    private JLabel maxPositionUnitLabel0;
    private JLabel maxPositionUnitLabel1;
    private JLabel maxPositionUnitLabel2;
    private JLabel maxPositionUnitLabel3;
    private JLabel maxPositionUnitLabel4;
    private JLabel maxPositionUnitLabel5;
    private JLabel normalModeHeader;
    private JLabel reducedModeHeader;
    private JLabel tolerance1;
    private JLabel tolerance2;
    private JLabel tolerance3;
    private JLabel tolerance4;
    private JLabel tolerance5;
    private JLabel tolerance6;
    private final JointConfigurationSettings jointConfigurationSettings;

    public JointSpeedLimitsPanel(ViewContext viewContext,
                                 SafetySettingsLookupService safetySettingsLookupService,
                                 SafetyLock safetyLock,
                                 JointConfigurationSettings jointConfigurationSettings) {
        // initComponents must run before translateGUILabels, bindNames and createLists, because
        // those touch the components it creates.
        this.viewContext = viewContext;
        this.safetySettingsLookupService = safetySettingsLookupService;
        this.safetyLock = safetyLock;
        this.fontFactory = viewContext.getFontFactory();
        this.textResource = viewContext.getTextResource(SafetyTextResource.class);
        // The lock listener is registered with the safety lock here; initTable later hands it
        // every field together with its joint type.
        safetyLockListener = new EnableJointSpeedLimitLockListener(safetyLock, safetySettingsLookupService);
        this.jointConfigurationSettings = jointConfigurationSettings;
        maximum = jointConfigurationSettings.getJointMaxSpeed();
        errorRangeValidators = new ValidationStrategy[maximum.length];
        normalFieldErrorRangeValidatorBindingRegistrations = new BindingRegistration[maximum.length];
        reducedFieldErrorRangeValidatorBindingRegistrations = new BindingRegistration[maximum.length];
        safetyLock.addSafetyLockListener(safetyLockListener);
        initComponents();
        translateGUILabels();
        // Must come before initTable, whose call to updateMinAndMax reads minimum to build the
        // ranges.
        Arrays.fill(minimum, SafetyLimits.MIN_JOINT_SPEED);
        bindNames();
        createLists();
        initTable();
    }

    private void bindNames() {
        // Each field's component name is the first element of the matching JointLimitsPanel
        // constant. Indices 0 to 5 map to base, shoulder, elbow and wrists 1 to 3, the same order
        // JointType.fromJointNumber receives in initTable.
        maxPositionNormalMode0.setName(JointLimitsPanel.BASE_NORMAL_MODE[0]);
        maxPositionNormalMode1.setName(JointLimitsPanel.SHOULDER_NORMAL_MODE[0]);
        maxPositionNormalMode2.setName(JointLimitsPanel.ELBOW_NORMAL_MODE[0]);
        maxPositionNormalMode3.setName(JointLimitsPanel.WRIST_1_NORMAL_MODE[0]);
        maxPositionNormalMode4.setName(JointLimitsPanel.WRIST_2_NORMAL_MODE[0]);
        maxPositionNormalMode5.setName(JointLimitsPanel.WRIST_3_NORMAL_MODE[0]);

        maxPositionReducedMode0.setName(JointLimitsPanel.BASE_REDUCED_MODE[0]);
        maxPositionReducedMode1.setName(JointLimitsPanel.SHOULDER_REDUCED_MODE[0]);
        maxPositionReducedMode2.setName(JointLimitsPanel.ELBOW_REDUCED_MODE[0]);
        maxPositionReducedMode3.setName(JointLimitsPanel.WRIST_1_REDUCED_MODE[0]);
        maxPositionReducedMode4.setName(JointLimitsPanel.WRIST_2_REDUCED_MODE[0]);
        maxPositionReducedMode5.setName(JointLimitsPanel.WRIST_3_REDUCED_MODE[0]);

    }

    /**
     * Add components to corresponding lists - used for convenience
     */
    private void createLists() {
        // Insertion order defines the joint index, so it must match the row order in
        // initComponents and the per-joint arrays used elsewhere.
        unitLabels.add(maxPositionUnitLabel0);
        unitLabels.add(maxPositionUnitLabel1);
        unitLabels.add(maxPositionUnitLabel2);
        unitLabels.add(maxPositionUnitLabel3);
        unitLabels.add(maxPositionUnitLabel4);
        unitLabels.add(maxPositionUnitLabel5);

        normalFields.add(maxPositionNormalMode0);
        normalFields.add(maxPositionNormalMode1);
        normalFields.add(maxPositionNormalMode2);
        normalFields.add(maxPositionNormalMode3);
        normalFields.add(maxPositionNormalMode4);
        normalFields.add(maxPositionNormalMode5);

        reducedFields.add(maxPositionReducedMode0);
        reducedFields.add(maxPositionReducedMode1);
        reducedFields.add(maxPositionReducedMode2);
        reducedFields.add(maxPositionReducedMode3);
        reducedFields.add(maxPositionReducedMode4);
        reducedFields.add(maxPositionReducedMode5);

        toleranceFields.add(tolerance1);
        toleranceFields.add(tolerance2);
        toleranceFields.add(tolerance3);
        toleranceFields.add(tolerance4);
        toleranceFields.add(tolerance5);
        toleranceFields.add(tolerance6);

    }

    private void translateGUILabels() {
        // Only the four column headers are set here; the joint name labels are set while the form
        // is built in initComponents.
        jointsHeader.setText(textResource.jointColumnHeader());
        defaultValueHeader.setText(textResource.maximumColumnHeader());
        normalModeHeader.setText(textResource.normalModeColumnHeader());
        reducedModeHeader.setText(textResource.reducedModeColumnHeader());
    }

    /**
     * Initializes the table
     */
    private void initTable() {
        for (int i = 0; i < normalFields.size(); i++) {
            final JTextField normalField = normalFields.get(i);
            final JTextField reducedField = reducedFields.get(i);
            // add listeners
            safetyLockListener.addComponent(normalField, JointType.fromJointNumber(i));
            safetyLockListener.addReducedModeComponent(reducedField, JointType.fromJointNumber(i));
            // When the normal field loses focus, updateFollowerWhenEnabled is given the normal
            // field and then the reduced field, so the reduced field follows the normal value;
            // focusGained does nothing.
            normalField.addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent e) {
                }

                @Override
                public void focusLost(FocusEvent e) {
                	NumberFieldUtils.updateFollowerWhenEnabled(normalField, reducedField);
                }
            });

            // The normal field's picker runs the same follower update when a value is applied, so
            // confirming in the picker and leaving the field take the same path. The reduced
            // field's picker has no callback; both accept positive whole numbers only.
            NumberFieldUtils.bindNumberPicker(normalField, new CompletedListener.Template(){
                @Override
                public void requestApply() {
                	NumberFieldUtils.updateFollowerWhenEnabled(normalField, reducedField);
                }
            }, Mode.PositiveWholeNumbers);
            NumberFieldUtils.bindNumberPicker(reducedField, Mode.PositiveWholeNumbers);
        }

        // Called last, after createLists, because updateMinAndMax indexes unitLabels and
        // toleranceFields.
        updateMinAndMax();
    }

    /**
     * Update the minimum and maximum values of joint speed limits according to the content of safetySettingsLookupService and
     * refresh the range validators, unit labels and tolerance labels.
     */
    private void updateMinAndMax() {
        // Tolerances are indexed by joint in the same order as the fields.
        double tolerances[] = safetySettingsLookupService.getSafetyComplianceTolerances().getJointSpeedTolerance();
        this.maximum = jointConfigurationSettings.getJointMaxSpeed();
        // These arrays hold six entries, while the loop runs to normalFields.size(), which
        // createLists sets to six.
        double[] minimumConverted = new double[6];
        double[] maximumConverted = new double[6];
        for (int i = 0; i < normalFields.size(); i++) {
            // Each bound is converted with convertFrom and then passed through the whole-number
            // format, so the range, the message and the labels all use the same values the fields
            // display.
            minimumConverted[i] = PrimitiveUtils.applyDecimalFormat(PrimitiveUtils.WHOLE_NUMBER_FORMAT,converter.convertFrom(minimum[i]));
            maximumConverted[i] = PrimitiveUtils.applyDecimalFormat(PrimitiveUtils.WHOLE_NUMBER_FORMAT,converter.convertFrom(maximum[i]));
            double toleranceConverted = PrimitiveUtils.applyDecimalFormat(PrimitiveUtils.WHOLE_NUMBER_FORMAT,converter.convertFrom(tolerances[i]));

            // The casts to long only drop the fractional part, and the values have already gone
            // through the whole-number format, so the numbers in the message match the range
            // bounds.
            String  valueOutOfRange = textResource.wholeNumberOutOfRange((long) minimumConverted[i],
                                                                    converter.getUnit(), (long) maximumConverted[i]);

            // Replaces the previous validator in the array. Field bindings made earlier still hold
            // the old instance until bindFormValidation rebinds them.
            errorRangeValidators[i] = ValidationFactory.getRangeValidator(minimumConverted[i],maximumConverted[i],valueOutOfRange);

            // Replaces the "[unit]" placeholder set in initComponents with the converted maximum
            // and the unit.
            unitLabels.get(i).setText(textResource.maximumNumericValue(maximumConverted[i], converter.getUnit()));
            // Replaces the "<tolerance>" placeholder with the converted tolerance, formatted
            // without decimals.
            toleranceFields.get(i).setText(textResource.minusToleranceNoDecimals(toleranceConverted, converter.getUnit()));
        }
    }


    /**
     * Binds the validators and the given form listeners to the form validation.
     */
    public void bindFormValidation(FormValidation.FormListener<JComponent> ... listeners) {
        // Runs first so the validators built below reflect the current joint configuration and
        // tolerances.
        updateMinAndMax();

        SafetySetup safetySetup = safetySettingsLookupService.getSafetySetup();
        // The normal and reduced max-joint-speed arrays are both read from the safety setup's
        // SafetyLimitsComponent. The field bindings further down attach to these arrays.
        double jointLimitsNormal[] =  safetySetup.getComponent(SafetyLimitsComponent.class).getNormalLimits().getMaxJointSpeeds();
        double jointLimitsReduced[] = safetySetup.getComponent(SafetyLimitsComponent.class).getReducedLimits().getMaxJointSpeeds();

        //old registrations get removed before the new validators are bound
        compoundRegistration.removeRegistration();
        // Validators from an earlier call are cleared here, so calling again does not stack
        // duplicate checks.
        formValidation.clearForm();

        // The null checks cover the first call, when no bindings exist yet, and reduced entries
        // that were never set because reduced mode was undefined.
        for (BindingRegistration br : normalFieldErrorRangeValidatorBindingRegistrations)
            if (br != null)
                br.removeRegistration();

        for (BindingRegistration br :reducedFieldErrorRangeValidatorBindingRegistrations)
            if (br != null)
                br.removeRegistration();

        // The listeners passed in are added on every call.
        for (FormValidation.FormListener<JComponent> each : listeners) {
            formValidation.addFormListener(each);
        }

        // Builds the per-field and cross-field validators into formValidation, using the
        // errorRangeValidators just rebuilt.
        bindFormValidation(formValidation);

        // Binds each field list to its array, using the converter and the whole-number format,
        // with changeListener attached. Each returned registration is collected so the next call
        // can remove them all at once.
        compoundRegistration.add(TextFieldUtils.massBindToDoubleArray(normalFields, jointLimitsNormal, converter, PrimitiveUtils.WHOLE_NUMBER_FORMAT, changeListener));
        compoundRegistration.add(TextFieldUtils.massBindToDoubleArray(reducedFields, jointLimitsReduced, converter, PrimitiveUtils.WHOLE_NUMBER_FORMAT, changeListener));
        compoundRegistration.add(TextFieldUtils.bindChangeListenersToForm(formValidation, maxPositionNormalMode0, maxPositionNormalMode1, maxPositionNormalMode2, maxPositionNormalMode3, maxPositionNormalMode4, maxPositionNormalMode5));
        compoundRegistration.add(TextFieldUtils.bindChangeListenersToForm(formValidation, maxPositionReducedMode0, maxPositionReducedMode1, maxPositionReducedMode2, maxPositionReducedMode3, maxPositionReducedMode4, maxPositionReducedMode5));
        // Registers resetValueOnError for all six fields of each column, collected with the other
        // registrations.
        compoundRegistration.add(TextFieldUtils.resetValueOnError(maxPositionNormalMode0, maxPositionNormalMode1, maxPositionNormalMode2, maxPositionNormalMode3, maxPositionNormalMode4, maxPositionNormalMode5));
        compoundRegistration.add(TextFieldUtils.resetValueOnError(maxPositionReducedMode0, maxPositionReducedMode1, maxPositionReducedMode2, maxPositionReducedMode3, maxPositionReducedMode4, maxPositionReducedMode5));

        // Runs validation once so the fields reflect the state of the values just loaded.
        formValidation.validate();
    }

    /**
     * Configures the validation for the table defined here.
     */
    private void bindFormValidation(SwingFormValidation formValidation) {
        // The message keys read crosswise: the reduced-field check uses the "larger than in normal
        // mode" text, and the normal-field check uses the "smaller than in reduced mode" text.
        String reducedValueInformationMessage = textResource.valueIsLargerThanInNormalMode();
        String normalValueInformationMessage = textResource.valueIsSmallerThanInReducedMode();

        for (int i = 0; i < normalFields.size(); i++) {
            final JTextField normalField = normalFields.get(i);
            final JTextField reducedField = reducedFields.get(i);

            // The joint's range check is added to the form at error level and is also bound
            // directly to the field; that binding's registration is stored so it can be removed
            // later.
            FormValidation.Validator normalValidRangeValidator =
                    new JTextFieldValidatorWithStrategy(normalField,errorRangeValidators[i], FormValidation.ValidationLevel.Error);
            normalFieldErrorRangeValidatorBindingRegistrations[i] = NumberFieldUtils.bindErrorValidator(normalField, errorRangeValidators[i]);

            formValidation.addErrorValidation(normalField,normalValidRangeValidator);
            // Cross-field checks exist only while reduced mode is defined. Otherwise the reduced
            // fields get no validators at all.
            if (safetySettingsLookupService.getSafetySetup().isReducedModeDefined()){
                FormValidation.Validator reducedValidRangeValidator = new JTextFieldValidatorWithStrategy(reducedField, errorRangeValidators[i], FormValidation.ValidationLevel.Error);
                formValidation.addErrorValidation(reducedField,reducedValidRangeValidator);

                // The joint maximum is converted and formatted the same way as in updateMinAndMax,
                // so both checks use identical bounds.
                double maximumConverted = PrimitiveUtils.applyDecimalFormat(PrimitiveUtils.WHOLE_NUMBER_FORMAT,converter.convertFrom(maximum[i]));

                // The lower bound is read from the reduced field's "text" property and the upper
                // bound is the joint maximum. With a maximum of 180 and a reduced value of 100, a
                // normal value of 90 fails and 150 passes.
                ValidationStrategy normalNotLowerThanReducedLimitCheck = ValidationFactory.
                        getRangeValidator(reducedField, "text", maximumConverted,normalValueInformationMessage);

                // Both fields' own range validators are passed as the last two arguments,
                // alongside the pair check.
                FormValidation.Validator normalNotLowerThanReducedValidator =
                        new JTtextFieldValidationWithPreConditions(normalField,reducedField,normalNotLowerThanReducedLimitCheck,true,true, FormValidation.ValidationLevel.Error,reducedValidRangeValidator,normalValidRangeValidator);

                // The joint minimum is converted and formatted the same way as in updateMinAndMax.
                double minimumconverted = PrimitiveUtils.applyDecimalFormat(PrimitiveUtils.WHOLE_NUMBER_FORMAT,converter.convertFrom(minimum[i]));

                // This is the mirror check for the reduced field: the lower bound is the converted
                // joint minimum and the upper bound is read from the normal field's text.
                ValidationStrategy reducedNotHigherThanNormalLimitCheck = ValidationFactory.
                        getRangeValidator(minimumconverted, normalField, "text",reducedValueInformationMessage);

                FormValidation.Validator reducedNotHigherThanNormalValidator =
                        new JTtextFieldValidationWithPreConditions(reducedField,normalField,reducedNotHigherThanNormalLimitCheck,true,true, FormValidation.ValidationLevel.Error,reducedValidRangeValidator,normalValidRangeValidator);

                // The normal field gets the check against the reduced value, and the reduced field
                // gets the check against the normal value.
                formValidation.addErrorValidation(normalField,normalNotLowerThanReducedValidator);
                formValidation.addErrorValidation(reducedField,reducedNotHigherThanNormalValidator);


                // The plain range binding created earlier in this iteration is removed, then
                // replaced by a composite of the range check and the cross-field check, so
                // field-level error display covers both rules.
                normalFieldErrorRangeValidatorBindingRegistrations[i].removeRegistration();
                normalFieldErrorRangeValidatorBindingRegistrations[i] =
                        NumberFieldUtils.bindErrorValidator(normalField, new ValidationStrategy.Composite(errorRangeValidators[i], normalNotLowerThanReducedLimitCheck));
                reducedFieldErrorRangeValidatorBindingRegistrations[i] =
                        NumberFieldUtils.bindErrorValidator(reducedField, new ValidationStrategy.Composite(errorRangeValidators[i], reducedNotHigherThanNormalLimitCheck));

            }
        }
    }

    /**
     * Only the reduced fields are touched: they are enabled just when reduced mode is defined and
     * the safety lock is not locked.
     */
    private void ghostReducedModeWhenReducedModeUnavailable() {
        SafetySetup safetySetup = safetySettingsLookupService.getSafetySetup();
        boolean isEnabled =  safetySetup.isReducedModeDefined() && !safetyLock.isLocked();
        for (JTextField each: reducedFields){
                each.setEnabled(isEnabled);
            }
       }


    private void initComponents() {

        jointsHeader = new JLabel();
        defaultValueHeader = new JLabel();
        normalModeHeader = new JLabel();
        reducedModeHeader = new JLabel();
        maxPositionNormalMode0 = new JTextField();
        maxPositionReducedMode0 = new JTextField();

        maxPositionNormalMode1 = new JTextField();
        maxPositionReducedMode1 = new JTextField();

        maxPositionNormalMode2 = new JTextField();
        maxPositionReducedMode2 = new JTextField();

        maxPositionNormalMode3 = new JTextField();
        maxPositionReducedMode3 = new JTextField();

        maxPositionNormalMode4 = new JTextField();
        maxPositionReducedMode4 = new JTextField();

        maxPositionNormalMode5 = new JTextField();
        maxPositionReducedMode5 = new JTextField();

        // All twelve fields are made non-focusable; initTable attaches a number picker to each of
        // them.
        maxPositionNormalMode0.setFocusable(false);
        maxPositionNormalMode1.setFocusable(false);
        maxPositionNormalMode2.setFocusable(false);
        maxPositionNormalMode3.setFocusable(false);
        maxPositionNormalMode4.setFocusable(false);
        maxPositionNormalMode5.setFocusable(false);
        maxPositionReducedMode0.setFocusable(false);
        maxPositionReducedMode1.setFocusable(false);
        maxPositionReducedMode2.setFocusable(false);
        maxPositionReducedMode3.setFocusable(false);
        maxPositionReducedMode4.setFocusable(false);
        maxPositionReducedMode5.setFocusable(false);
        maxPositionUnitLabel0 = new JLabel();
        maxPositionUnitLabel1 = new JLabel();
        maxPositionUnitLabel2 = new JLabel();
        maxPositionUnitLabel3 = new JLabel();
        maxPositionUnitLabel4 = new JLabel();
        maxPositionUnitLabel5 = new JLabel();



        tolerance1 = new JLabel();
        tolerance2 = new JLabel();
        tolerance3 = new JLabel();
        tolerance4 = new JLabel();
        tolerance5 = new JLabel();
        tolerance6 = new JLabel();

        jointsHeader.setFont(fontFactory.getRelativeFont(URFontFactory.Style.BOLD));
        defaultValueHeader.setFont(fontFactory.getRelativeFont(URFontFactory.Style.BOLD));
        defaultValueHeader.setHorizontalAlignment(SwingConstants.CENTER);
        normalModeHeader.setFont(fontFactory.getRelativeFont(URFontFactory.Style.BOLD));
        normalModeHeader.setHorizontalAlignment(SwingConstants.CENTER);
        reducedModeHeader.setFont(fontFactory.getRelativeFont(URFontFactory.Style.BOLD));
        reducedModeHeader.setHorizontalAlignment(SwingConstants.CENTER);

        // These placeholders are replaced by updateMinAndMax during construction.
        maxPositionUnitLabel0.setText("[unit]");
        maxPositionUnitLabel1.setText("[unit]");
        maxPositionUnitLabel2.setText("[unit]");
        maxPositionUnitLabel3.setText("[unit]");
        maxPositionUnitLabel4.setText("[unit]");
        maxPositionUnitLabel5.setText("[unit]");

        tolerance1.setText("<tolerance>");
        tolerance2.setText("<tolerance>");
        tolerance3.setText("<tolerance>");
        tolerance4.setText("<tolerance>");
        tolerance5.setText("<tolerance>");
        tolerance6.setText("<tolerance>");

        // The first row holds the four headers followed by spacer(2). Each joint row then holds
        // its name, its maximum label, its normal field, its reduced field and its tolerance
        // label, in the same index order as the lists.
        FormBuilder formbuilder = viewContext.createFormBuilder();

        formbuilder.label(jointsHeader).label(defaultValueHeader).label(normalModeHeader).label(reducedModeHeader).spacer(2).end()
                .label(textResource.joint0Name()).label(maxPositionUnitLabel0).component(maxPositionNormalMode0).component(maxPositionReducedMode0).label(tolerance1).end()
                .label(textResource.joint1Name()).label(maxPositionUnitLabel1).component(maxPositionNormalMode1).component(maxPositionReducedMode1).label(tolerance2).end()
                .label(textResource.joint2Name()).label(maxPositionUnitLabel2).component(maxPositionNormalMode2).component(maxPositionReducedMode2).label(tolerance3).end()
                .label(textResource.joint3Name()).label(maxPositionUnitLabel3).component(maxPositionNormalMode3).component(maxPositionReducedMode3).label(tolerance4).end()
                .label(textResource.joint4Name()).label(maxPositionUnitLabel4).component(maxPositionNormalMode4).component(maxPositionReducedMode4).label(tolerance5).end()
                .label(textResource.joint5Name()).label(maxPositionUnitLabel5).component(maxPositionNormalMode5).component(maxPositionReducedMode5).label(tolerance6).end()
                .setOnPanel(this);
        // The panel's current border is kept as the inner part of a compound border, with the
        // titled card border outside it.
        setBorder(new CompoundBorder(new CardBorder(textResource.safetyLimitsMaxJointSpeed()), getBorder()));

    }


    @Override
    public void activate() {
        // Called on activation so the enabled state of the reduced fields reflects the current
        // setup and lock state.
        ghostReducedModeWhenReducedModeUnavailable();
    }

    @Override
    public void deactivate() {
    }

    /**
     * Attached to the array bindings; it forwards each property change to the current safety setup
     * via fireEvent and skips the event when no setup is available.
     */
    class ChangeListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            SafetySetup safetySetup = safetySettingsLookupService.getSafetySetup();
            if (safetySetup != null) {
                safetySetup.fireEvent(evt);
            }
        }
    }
}
