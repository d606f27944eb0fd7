/*
 * Builds and runs a Swing table of joint position limits. Each of six joints has a minimum and a
 * maximum field for normal mode and for reduced mode, plus a range label and a tolerance label.
 * The constructor lays out the widgets, sets localized text, collects them into parallel lists
 * indexed by joint number, registers them with a safety-lock listener and fills the labels.
 * bindFormValidation reloads the normal and reduced limit vectors from the safety setup, writes
 * them into the fields, links every field's edits back to those vectors, installs range, ordering,
 * interval and cross-mode checks, and forwards changed values to the setup as property-change
 * events. activate re-evaluates which fields are enabled, and for an unlimited wrist 3 shows a
 * signed "unlimited" text instead of numbers.
 */
package com.ur.safety.jointlimits;

import com.ur.lang.Defense;
import com.ur.lang.EqualsUtil;
import com.ur.lang.PrimitiveUtils;
import com.ur.lang.adt.Pair;
import com.ur.math.Revolution;
import com.ur.monitor.model.JointType;
import com.ur.polyscope.robot.configuration.RobotTool;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.EnableJointPositionLimitLockListener;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.generallimits.core.SafetyLimits;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;
import com.ur.safety.impl.JTextFieldValidatorWithStrategy;
import com.ur.safety.impl.JTtextFieldValidationWithPreConditions;
import com.ur.safety.security.SafetyLock;
import com.ur.safety.util.domain.Activatable;
import com.ur.safety.util.domain.Q;
import com.ur.swing.BindingRegistration;
import com.ur.swing.CompoundRegistration;
import com.ur.swing.DocumentUpdateListener;
import com.ur.swing.URFontFactory;
import com.ur.swing.number.Mode;
import com.ur.swing.number.NumberFieldUtils;
import com.ur.swing.text.TextFieldUtils;
import com.ur.swing.units.Units;
import com.ur.swing.units.UnitsConverter;
import com.ur.swing.units.ValueConverter;
import com.ur.swing.validation.FormValidation;
import com.ur.swing.validation.SwingFormValidation;
import com.ur.swing.validation.ValidationFactory;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.util.logging.Log;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import static com.ur.lang.PrimitiveUtils.WHOLE_NUMBER_FORMAT;
import static com.ur.lang.PrimitiveUtils.applyDecimalFormat;
import static com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings.WHEN_NO_DEFAULT_INSTALLATION_FILE_JOINT_POSITION_LIMIT;

/**
 * After construction, every per-joint list in this panel holds exactly six entries in joint-number
 * order. Position i in any list belongs to JointType.fromJointNumber(i). initTable,
 * massBindToQVector, bindFormValidation and activate all rely on that shared indexing, so a widget
 * added out of order would be validated and written against the wrong joint.
 */
public class JointPositionLimitsPanel extends JPanel implements Activatable {
    // Fields ========================================================================================================
    private static final UnitsConverter DEG_CONVERTER = Units.getDegreesConverter();    
    /**
     * Symmetric bound used for wrist 3 only when the robot tool allows infinite revolutions.
     * getVerificationBoundsInDegrees converts it with DEG_CONVERTER and rounds it, then uses it as
     * both the negated minimum and the maximum in place of the configured limits.
     */
    private static final double WRIST3_LIMIT = 1.3493037697238832E10;
    
    /**
     * Supplies the bold header font in initComponents and, in activate, the smaller or medium font
     * used when wrist 3 shows the unlimited marker.
     */
    private final URFontFactory fontFactory;
    /**
     * One label per joint in the range column. updateMinAndMax writes either the converted
     * minimum-to-maximum text or the unlimited text into each one.
     */
    private final List<JLabel> rangeLabels = new ArrayList<>();
    /**
     * Normal-mode minimum fields, one per joint. This list and the three below are filled by
     * createLists in the same joint order, so index i selects the same joint in all four.
     */
    private final List<JTextField> minNormalFields = new ArrayList<>();
    /**
     * Normal-mode maximum fields. They are paired by index with minNormalFields in the ordering
     * and interval checks built by bindFormValidation.
     */
    private final List<JTextField> maxNormalFields = new ArrayList<>();
    /**
     * Reduced-mode minimum fields. Their enabled state follows isReducedModeGhosted, and they only
     * receive validators when the safety setup defines reduced mode.
     */
    private final List<JTextField> minReducedFields = new ArrayList<>();
    /**
     * Reduced-mode maximum fields. They are paired by index with minReducedFields, and with
     * maxNormalFields for the cross-mode warning.
     */
    private final List<JTextField> maxReducedFields = new ArrayList<>();
    /**
     * Despite the name, these are read-only labels. updateMinAndMax writes each joint's plus and
     * minus tolerance into them as a single text.
     */
    private final List<JLabel> toleranceFields = new ArrayList<>();
    /**
     * One form instance is kept for the panel's lifetime. Each bindFormValidation call clears it,
     * adds the caller's listeners, re-adds all validators and then validates it.
     */
    private final SwingFormValidation formValidation = new SwingFormValidation();
    /**
     * Collects the model bindings, form change bindings and reset-on-error bindings made by
     * bindFormValidation. Removing it at the start of the next call detaches them all, so repeated
     * binding does not stack listeners on the same fields.
     */
    private final CompoundRegistration compoundRegistration = new CompoundRegistration();

    /**
     * Single listener instance that every document binding from massBindToQVector reports to. It
     * forwards each event to the current safety setup.
     */
    private final ChangeListener changeListener = new ChangeListener();
    private final SafetyTextResource textResource;
    private final SafetySettingsLookupService safetySettingsLookupService;
    /**
     * Created in the constructor for this panel's lock and lookup service, then registered with
     * the lock. initTable adds every field to it, tagged with its joint and split into normal-mode
     * and reduced-mode components.
     */
    private final EnableJointPositionLimitLockListener safetyLockListener;
    /**
     * Queried for its locked state by isReducedModeGhosted and by activate when deciding whether
     * wrist 3 normal fields may be edited.
     */
    private final SafetyLock safetyLock;

    /**
     * Its isInfiniteRevolutionsWrist3Allowed answer switches wrist 3 to the WRIST3_LIMIT bounds,
     * the unlimited range text and the special handling in activate.
     */
    private final RobotTool robotTool;
    /**
     * Holds the registrations returned by NumberFieldUtils bind calls in the private
     * bindFormValidation. The public bindFormValidation removes each non-null entry and then
     * empties the list before rebinding.
     */
    private ArrayList<BindingRegistration> validatorBindingRegistrations = new ArrayList<>();
    private JLabel defaultValueHeader;
    private JLabel jointsHeader;
    /**
     * Despite the maxPosition prefix, these six labels show the joint names. translateGUILabels
     * sets their text, replacing the Joint_N_name placeholders.
     */
    private JLabel maxPositionJointName0;
    private JLabel maxPositionJointName1;
    private JLabel maxPositionJointName2;
    private JLabel maxPositionJointName3;
    private JLabel maxPositionJointName4;
    private JLabel maxPositionJointName5;
    /**
     * Widgets created in initComponents are held as separate fields here. createLists then gathers
     * them into the indexed lists that all later logic uses.
     */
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
    /**
     * Placed in the range column. createLists gathers these into rangeLabels, so their "[unit]"
     * text is only a placeholder until updateMinAndMax runs.
     */
    private JLabel maxPositionUnitLabel0;
    private JLabel maxPositionUnitLabel1;
    private JLabel maxPositionUnitLabel2;
    private JLabel maxPositionUnitLabel3;
    private JLabel maxPositionUnitLabel4;
    private JLabel maxPositionUnitLabel5;
    private JLabel maximumForNormalMode;
    private JLabel maximumForReducedMode;
    private JTextField minPositionNormalMode0;
    private JTextField minPositionNormalMode1;
    private JTextField minPositionNormalMode2;
    private JTextField minPositionNormalMode3;
    private JTextField minPositionNormalMode4;
    private JTextField minPositionNormalMode5;
    private JTextField minPositionReducedMode0;
    private JTextField minPositionReducedMode1;
    private JTextField minPositionReducedMode2;
    private JTextField minPositionReducedMode3;
    private JTextField minPositionReducedMode4;
    private JTextField minPositionReducedMode5;
    private JLabel minimumForNormalMode;
    private JLabel minimumForReducedMode;
    private JLabel normalModeHeader;
    private JLabel reducedModeHeader;
    /**
     * Numbered one to six, unlike the zero-based widgets above. createLists maps tolerance1 to
     * joint index 0 and so on up to tolerance6 at joint index 5.
     */
    private JLabel tolerance1;
    private JLabel tolerance2;
    private JLabel tolerance3;
    private JLabel tolerance4;
    private JLabel tolerance5;
    private JLabel tolerance6;

    /**
     * Source of the per-joint minimum and maximum arrays read by getVerificationBoundsInDegrees.
     * Both the range labels and the range validators are derived from them.
     */
    private JointConfigurationSettings jointConfigurationSettings;
    
    // Constructors ==================================================================================================

    /**
     * Creates new form JointPositionLimitsPanel
     */

    public JointPositionLimitsPanel (URFontFactory fontFactory,
                                     SafetyTextResource textResource,
                                     SafetySettingsLookupService safetySettingsLookupService,
                                     SafetyLock safetyLock,
                                     RobotTool robotTool,
                                     JointConfigurationSettings settings) {

        this.fontFactory = fontFactory;
        this.textResource = textResource;
        this.safetySettingsLookupService = safetySettingsLookupService;
        this.safetyLock = safetyLock;
        // The listener must exist before initTable, which registers every field with it.
        this.safetyLockListener = new EnableJointPositionLimitLockListener(safetyLock, safetySettingsLookupService);
        this.jointConfigurationSettings = settings;
        // Registering with the lock lets the lock notify this listener; the panel itself never
        // removes it.
        safetyLock.addSafetyLockListener(safetyLockListener);
        this.robotTool = robotTool;
        // The order below matters. initComponents creates the widgets; translateGUILabels sets
        // their text; createLists gathers them; initTable needs those lists to register fields and
        // fill the labels; bindNames and the ghosting step also expect every widget to exist.
        initComponents();
        translateGUILabels();
        createLists();
        initTable();
        bindNames();
        // Sets the first enabled state of the reduced fields. activate repeats this so later
        // changes to the lock or the setup are picked up.
        ghostReducedModeWhenReducedModeUnavailable();
    }

    /**
     * Gives each field a component name taken from the per-joint name arrays in JointLimitsPanel.
     * Element 1 names the minimum field and element 2 names the maximum field, in both the
     * normal-mode and the reduced-mode arrays. Joint index 0 uses the BASE arrays and joint index
     * 5 uses the WRIST_3 arrays.
     */
    private void bindNames() {
        minPositionNormalMode0.setName(JointLimitsPanel.BASE_NORMAL_MODE[1]);
        minPositionNormalMode1.setName(JointLimitsPanel.SHOULDER_NORMAL_MODE[1]);
        minPositionNormalMode2.setName(JointLimitsPanel.ELBOW_NORMAL_MODE[1]);
        minPositionNormalMode3.setName(JointLimitsPanel.WRIST_1_NORMAL_MODE[1]);
        minPositionNormalMode4.setName(JointLimitsPanel.WRIST_2_NORMAL_MODE[1]);
        minPositionNormalMode5.setName(JointLimitsPanel.WRIST_3_NORMAL_MODE[1]);
        maxPositionNormalMode0.setName(JointLimitsPanel.BASE_NORMAL_MODE[2]);
        maxPositionNormalMode1.setName(JointLimitsPanel.SHOULDER_NORMAL_MODE[2]);
        maxPositionNormalMode2.setName(JointLimitsPanel.ELBOW_NORMAL_MODE[2]);
        maxPositionNormalMode3.setName(JointLimitsPanel.WRIST_1_NORMAL_MODE[2]);
        maxPositionNormalMode4.setName(JointLimitsPanel.WRIST_2_NORMAL_MODE[2]);
        maxPositionNormalMode5.setName(JointLimitsPanel.WRIST_3_NORMAL_MODE[2]);

        minPositionReducedMode0.setName(JointLimitsPanel.BASE_REDUCED_MODE[1]);
        minPositionReducedMode1.setName(JointLimitsPanel.SHOULDER_REDUCED_MODE[1]);
        minPositionReducedMode2.setName(JointLimitsPanel.ELBOW_REDUCED_MODE[1]);
        minPositionReducedMode3.setName(JointLimitsPanel.WRIST_1_REDUCED_MODE[1]);
        minPositionReducedMode4.setName(JointLimitsPanel.WRIST_2_REDUCED_MODE[1]);
        minPositionReducedMode5.setName(JointLimitsPanel.WRIST_3_REDUCED_MODE[1]);
        maxPositionReducedMode0.setName(JointLimitsPanel.BASE_REDUCED_MODE[2]);
        maxPositionReducedMode1.setName(JointLimitsPanel.SHOULDER_REDUCED_MODE[2]);
        maxPositionReducedMode2.setName(JointLimitsPanel.ELBOW_REDUCED_MODE[2]);
        maxPositionReducedMode3.setName(JointLimitsPanel.WRIST_1_REDUCED_MODE[2]);
        maxPositionReducedMode4.setName(JointLimitsPanel.WRIST_2_REDUCED_MODE[2]);
        maxPositionReducedMode5.setName(JointLimitsPanel.WRIST_3_REDUCED_MODE[2]);
    }

    /**
     * The order of the adds defines each widget's joint index. For example, maxPositionUnitLabel3,
     * minPositionNormalMode3 and tolerance4 all land at index 3, which
     * JointType.fromJointNumber(3) maps to the fourth joint.
     */
    private void createLists() {
        rangeLabels.add(maxPositionUnitLabel0);
        rangeLabels.add(maxPositionUnitLabel1);
        rangeLabels.add(maxPositionUnitLabel2);
        rangeLabels.add(maxPositionUnitLabel3);
        rangeLabels.add(maxPositionUnitLabel4);
        rangeLabels.add(maxPositionUnitLabel5);

        minNormalFields.add(minPositionNormalMode0);
        minNormalFields.add(minPositionNormalMode1);
        minNormalFields.add(minPositionNormalMode2);
        minNormalFields.add(minPositionNormalMode3);
        minNormalFields.add(minPositionNormalMode4);
        minNormalFields.add(minPositionNormalMode5);

        maxNormalFields.add(maxPositionNormalMode0);
        maxNormalFields.add(maxPositionNormalMode1);
        maxNormalFields.add(maxPositionNormalMode2);
        maxNormalFields.add(maxPositionNormalMode3);
        maxNormalFields.add(maxPositionNormalMode4);
        maxNormalFields.add(maxPositionNormalMode5);

        minReducedFields.add(minPositionReducedMode0);
        minReducedFields.add(minPositionReducedMode1);
        minReducedFields.add(minPositionReducedMode2);
        minReducedFields.add(minPositionReducedMode3);
        minReducedFields.add(minPositionReducedMode4);
        minReducedFields.add(minPositionReducedMode5);

        maxReducedFields.add(maxPositionReducedMode0);
        maxReducedFields.add(maxPositionReducedMode1);
        maxReducedFields.add(maxPositionReducedMode2);
        maxReducedFields.add(maxPositionReducedMode3);
        maxReducedFields.add(maxPositionReducedMode4);
        maxReducedFields.add(maxPositionReducedMode5);

        toleranceFields.add(tolerance1);
        toleranceFields.add(tolerance2);
        toleranceFields.add(tolerance3);
        toleranceFields.add(tolerance4);
        toleranceFields.add(tolerance5);
        toleranceFields.add(tolerance6);
    }

    /**
     * Replaces the placeholder texts set in initComponents with text from the resource. Normal and
     * reduced mode share the same minimum and maximum caption strings.
     */
    private void translateGUILabels() {
        jointsHeader.setText(this.textResource.jointColumnHeader());
        defaultValueHeader.setText(this.textResource.rangeColumnHeader());
        normalModeHeader.setText(this.textResource.normalModeColumnHeader());
        reducedModeHeader.setText(this.textResource.reducedModeColumnHeader());
        maximumForNormalMode.setText(this.textResource.maximumColumnHeader());
        maximumForReducedMode.setText(this.textResource.maximumColumnHeader());
        minimumForNormalMode.setText(this.textResource.minimumColumnHeader());
        minimumForReducedMode.setText(this.textResource.minimumColumnHeader());

        maxPositionJointName0.setText(this.textResource.joint0Name());
        maxPositionJointName1.setText(this.textResource.joint1Name());
        maxPositionJointName2.setText(this.textResource.joint2Name());
        maxPositionJointName3.setText(this.textResource.joint3Name());
        maxPositionJointName4.setText(this.textResource.joint4Name());
        maxPositionJointName5.setText(this.textResource.joint5Name());
    }

    /**
     * The loop runs over minNormalFields.size(), which is six after createLists, and indexes the
     * other three lists by the same i. All four lists must therefore be at least that long.
     */
    private void initTable() {
        for (int i = 0; i < minNormalFields.size(); i++) {
            final JTextField minNormalField = minNormalFields.get(i);
            final JTextField maxNormalField = maxNormalFields.get(i);
            final JTextField minReducedField = minReducedFields.get(i);
            final JTextField maxReducedField = maxReducedFields.get(i);

            // Normal-mode fields go in through addComponent and reduced-mode fields through
            // addReducedModeComponent. This keeps the two groups distinct for the lock listener.
            this.safetyLockListener.addComponent(minNormalField, JointType.fromJointNumber(i));
            this.safetyLockListener.addComponent(maxNormalField, JointType.fromJointNumber(i));

            this.safetyLockListener.addReducedModeComponent(minReducedField, JointType.fromJointNumber(i));
            this.safetyLockListener.addReducedModeComponent(maxReducedField, JointType.fromJointNumber(i));

            // Each field is bound as a number picker in whole-number mode, which matches the
            // whole-number rounding applied to the bounds.
            NumberFieldUtils.bindNumberPicker(minNormalField, Mode.WholeNumbers);
            NumberFieldUtils.bindNumberPicker(maxNormalField, Mode.WholeNumbers);
            NumberFieldUtils.bindNumberPicker(minReducedField, Mode.WholeNumbers);
            NumberFieldUtils.bindNumberPicker(maxReducedField, Mode.WholeNumbers);
        }

        // Fills the range and tolerance labels once at construction. bindFormValidation calls it
        // again so the labels follow the current settings.
        updateMinAndMax();
    }

    /**
     * Computes the per-joint verification bounds in degrees. Each stored limit is converted with
     * DEG_CONVERTER.convertFrom and rounded through WHOLE_NUMBER_FORMAT. It returns a Pair with
     * the minimum array first and the maximum array second, both indexed by joint number. Callers
     * cast getFirst and getSecond back to double[].
     */
    private Pair getVerificationBoundsInDegrees() {
        final double[] minimum = jointConfigurationSettings.getJointMinLimit();
        final double[] maximum = jointConfigurationSettings.getJointMaxLimit();
        // Six slots, one per joint number, all zero at first. The loop writes each slot at the
        // index given by getJointNumber, not by enum order.
        final double[] minimumConverted = new double[] {0, 0, 0, 0, 0, 0};
        final double[] maximumConverted = new double[] {0, 0, 0, 0, 0, 0};

        for (final JointType jointType : JointType.values()) {
            final int j = jointType.getJointNumber();

            // With infinite wrist-3 revolutions allowed, the configured limits are ignored for
            // that joint. The bounds become plus and minus the rounded conversion of WRIST3_LIMIT,
            // so they stay symmetric around zero.
            if (this.robotTool.isInfiniteRevolutionsWrist3Allowed() && JointType.WRIST3 == jointType) {
                final double wristLimit = applyDecimalFormat(WHOLE_NUMBER_FORMAT, DEG_CONVERTER.convertFrom(WRIST3_LIMIT));

                minimumConverted[j] = -wristLimit;
                maximumConverted[j] = wristLimit;
            } else {
                // Every other joint uses its configured minimum and maximum, converted and rounded
                // separately.
                minimumConverted[j] = applyDecimalFormat(WHOLE_NUMBER_FORMAT, DEG_CONVERTER.convertFrom(minimum[j]));
                maximumConverted[j] = applyDecimalFormat(WHOLE_NUMBER_FORMAT, DEG_CONVERTER.convertFrom(maximum[j]));
            }
        }

        return new Pair(minimumConverted, maximumConverted);
    }

    /**
     * Refreshes the range column and the tolerance column from the current bounds and from the
     * compliance tolerances. It also re-reads the robot tool, so a change in the wrist-3 setting
     * shows up on the next call.
     */
    private void updateMinAndMax() {
        Pair bounds =  getVerificationBoundsInDegrees();
        final double[] minimumConverted = (double[]) bounds.getFirst();
        final double[] maximumConverted = (double[]) bounds.getSecond();
        
        // The tolerance array is indexed by joint number, the same way as the bounds, and needs an
        // entry for each joint.
        final double[] tolerances = this.safetySettingsLookupService.getSafetyComplianceTolerances().getJointPositionTolerance();

        for (final JointType jointType : JointType.values()) {
            final int j = jointType.getJointNumber();
            // Tolerances go through the same conversion and whole-number rounding as the bounds,
            // so both columns show degrees without decimals.
            final double toleranceConverted = applyDecimalFormat(WHOLE_NUMBER_FORMAT, DEG_CONVERTER.convertFrom(tolerances[j]));

            if (this.robotTool.isInfiniteRevolutionsWrist3Allowed() && JointType.WRIST3 == jointType) {
                // An unlimited wrist 3 shows only the unlimited text in its range cell, with no
                // numbers.
                this.rangeLabels.get(j).setText(this.textResource.unlimitedLimits());
            } else {
                // The bounds are already rounded, so the long casts only drop a zero fraction. For
                // example, -360.0 becomes -360. Java casts truncate toward zero, which matters
                // only if a value still has a fraction.
                this.rangeLabels.get(j).setText(this.textResource.minimumAndMaximumValue((long) minimumConverted[j], (long) maximumConverted[j], DEG_CONVERTER.getUnit()));
            }

            // Both halves use the same converted magnitude; the text resource formats the plus and
            // minus forms. They are joined with " / " into one label text.
            this.toleranceFields.get(j).setText(this.textResource.plusToleranceNoDecimals(toleranceConverted, DEG_CONVERTER.getUnit()) + " / " +
                                          this.textResource.minusToleranceNoDecimals(toleranceConverted, DEG_CONVERTER.getUnit()));
        }
    }

    /**
     * Connects the fields to the limits stored in the current safety setup. It must be called
     * before edits can reach the model. Each call first undoes the previous call's bindings and
     * validators, then rebuilds everything in order and validates once. The given form listeners
     * are added to the shared form after it is cleared.
     */
    public void bindFormValidation (FormValidation.FormListener<JComponent> ... listeners) {
        updateMinAndMax();

        SafetySetup safetySetup = this.safetySettingsLookupService.getSafetySetup();

        // Normal and reduced limits come from the same SafetyLimitsComponent of the setup. Their
        // minimum and maximum joint vectors below are the objects that the fields write into.
        final SafetyLimits normalMode = safetySetup.getComponent(SafetyLimitsComponent.class).getNormalLimits();
        final SafetyLimits reducedMode = safetySetup.getComponent(SafetyLimitsComponent.class).getReducedLimits();

        final Q minNormalModeVec = normalMode.getMinJointVector();
        final Q maxNormalModeVec = normalMode.getMaxJointVector();
        final Q minReducedModeVec = reducedMode.getMinJointVector();
        final Q maxReducedModeVec = reducedMode.getMaxJointVector();

        // Detaching the previous bindings first means fields no longer write into vectors from an
        // earlier setup. clearForm resets the form before its listeners and validators are added
        // again.
        compoundRegistration.removeRegistration();
        formValidation.clearForm();

        // Registrations from the previous validator binding are removed one by one. Null entries
        // are skipped.
        for (BindingRegistration br : validatorBindingRegistrations) {
            if (br != null) {
                br.removeRegistration();
            }
        }
        // Emptying the list means these registrations are not removed a second time on the next
        // call.
        validatorBindingRegistrations.clear();

        for (FormValidation.FormListener<JComponent> each : listeners) {
            formValidation.addFormListener(each);
        }

        // Validators are installed before the fields are filled from the model, so each field has
        // its checks in place when its text is set.
        bindFormValidation(formValidation);

        // Each of the four lists is bound to its own vector. Setting the initial text happens
        // inside massBindToQVector before its document listener is attached, so loading values
        // does not write back or fire change events.
        compoundRegistration.add(massBindToQVector(minNormalFields, minNormalModeVec, DEG_CONVERTER, WHOLE_NUMBER_FORMAT, changeListener));
        compoundRegistration.add(massBindToQVector(maxNormalFields, maxNormalModeVec, DEG_CONVERTER, WHOLE_NUMBER_FORMAT, changeListener));
        compoundRegistration.add(massBindToQVector(minReducedFields, minReducedModeVec, DEG_CONVERTER, WHOLE_NUMBER_FORMAT, changeListener));
        compoundRegistration.add(massBindToQVector(maxReducedFields, maxReducedModeVec, DEG_CONVERTER, WHOLE_NUMBER_FORMAT, changeListener));

        // Form change bindings are added after the fields were filled, so the initial load does
        // not pass through them.
        compoundRegistration.add(TextFieldUtils.bindChangeListenersToForm(formValidation, minNormalFields));
        compoundRegistration.add(TextFieldUtils.bindChangeListenersToForm(formValidation, maxNormalFields));
        compoundRegistration.add(TextFieldUtils.bindChangeListenersToForm(formValidation, minReducedFields));
        compoundRegistration.add(TextFieldUtils.bindChangeListenersToForm(formValidation, maxReducedFields));

        // Reset-on-error bindings are added for all four lists and removed along with the other
        // bindings on the next call.
        compoundRegistration.add(TextFieldUtils.resetValueOnError(minNormalFields));
        compoundRegistration.add(TextFieldUtils.resetValueOnError(maxNormalFields));
        compoundRegistration.add(TextFieldUtils.resetValueOnError(minReducedFields));
        compoundRegistration.add(TextFieldUtils.resetValueOnError(maxReducedFields));

        // A single validation pass at the end makes the form state match the values just loaded.
        formValidation.validate();
    }

    /**
     * Binds six text fields to one joint vector and returns one registration that undoes it. For
     * each field, the text is first set from the model. A document listener then parses every
     * change into a Revolution, stores it if it differs and reports it to changeListener. A focus
     * listener reformats the text when the field loses focus.
     */
    public BindingRegistration massBindToQVector (final Collection<JTextField> fields,
                                                  final Q model,
                                                  final UnitsConverter converter,
                                                  final DecimalFormat formatter,
                                                  final PropertyChangeListener changeListener) {

        // The defensive check requires exactly six fields, one per joint index.
        Defense.isLength(fields, 6);

        // Combines the units converter with the formatter. fromGui turns displayed text into a
        // model number, and fromModel turns a stored total angle into display text.
        final ValueConverter.DoubleConverter valueConverter = new ValueConverter.DoubleConverter(converter, formatter);

        // One registration slot per field. They are wrapped in a CompoundRegistration at the end.
        BindingRegistration [] registrations = new BindingRegistration[fields.size()];
        // An array copy lets the listeners reach their field by position. index is a final copy of
        // i because the anonymous classes and the lambda can only capture effectively final
        // locals.
        final JTextField[] fieldsAsArray = fields.toArray(new JTextField[0]);

        for (int i = 0; i < fields.size(); i++) {
            final int index = i;

            DocumentUpdateListener listener = new DocumentUpdateListener() {
                @Override
                public void update() {
                    // Runs on every document change, including each keystroke and each
                    // programmatic setText on the field.
                    Log.trace("update bindings");
                    try {
                        // The old value is read from the model before parsing. If parsing throws,
                        // the model keeps its value and no event fires.
                        Revolution oldValue = model.getJoint(JointType.fromJointNumber(index));
                        Revolution newValue = getJointRevolution(fieldsAsArray[index].getText(), valueConverter);

                        // The model is written and an event fired only when the parsed value
                        // differs from the stored one. Re-entering the same value therefore
                        // produces no event.
                        if (!oldValue.equals(newValue)) {
                            model.setJoint(JointType.fromJointNumber(index), newValue);
                            // The event's source is the field at this index. Its property name is
                            // empty, and its old and new values are the total angles of the two
                            // Revolution objects.
                            changeListener.propertyChange(new PropertyChangeEvent(fields.toArray()[index], "", oldValue.getTotalAngle(), newValue.getTotalAngle()));
                        }
                    } catch (Throwable e) {
                        // do nothing
                    }
                }
            };

            // On focus loss, the text is parsed and re-rendered with the bound formatter. The
            // field is written only when the formatted text differs, which avoids a needless
            // document event and model update.
            FocusListener formatOnExitListener = new FocusAdapter() {
                @Override
                public void focusLost (FocusEvent e) {
                    try {
                        String valueAsString = fieldsAsArray[index].getText();
                        double value = PrimitiveUtils.parseDouble(valueAsString);
                        String formattedValue = formatter.format(value);

                        if (!EqualsUtil.equals(formattedValue, valueAsString)) {
                            // Writing the formatted text triggers the document listener above, so
                            // the model receives the value exactly as it is displayed.
                            fieldsAsArray[index].setText(formattedValue);
                        }
                    } catch (NumberFormatException e1) {
                        // do nothing
                    }
                }
            };

            // The field is filled before its listeners are attached, so this initial text neither
            // writes into the model nor fires an event.
            setJointValueText(fieldsAsArray[i], model, i, valueConverter);
            fieldsAsArray[i].getDocument().addDocumentListener(listener);
            fieldsAsArray[i].addFocusListener(formatOnExitListener);

            // Removing the registration detaches both listeners from this field, leaving its
            // current text in place.
            registrations[i] = () -> {
                fieldsAsArray[index].removeFocusListener(formatOnExitListener);
                fieldsAsArray[index].getDocument().removeDocumentListener(listener);
            };
        }

        return new CompoundRegistration(registrations);
    }

    /**
     * The inverse of setJointValueText. Text equal to "-" or "+" followed by the unlimited text
     * becomes a Revolution with Integer.MIN_VALUE or Integer.MAX_VALUE revolutions and zero angle.
     * Any other text is parsed with fromGui. For example, "+" plus the unlimited text yields new
     * Revolution(Integer.MAX_VALUE, 0.0).
     */
    private Revolution getJointRevolution(String text, ValueConverter.DoubleConverter valueConverter) {
        if (text.equals("-" + this.textResource.unlimitedLimits())) {
            return new Revolution(Integer.MIN_VALUE, 0.0);
        } else if (text.equals("+" + this.textResource.unlimitedLimits())) {
            return new Revolution(Integer.MAX_VALUE, 0.0);
        } else {
            return new Revolution(valueConverter.fromGui(text).doubleValue());
        }
    }

    /**
     * Shows either the signed unlimited marker or a formatted angle. A revolution count of
     * Integer.MAX_VALUE gives "+" and the unlimited text, and Integer.MIN_VALUE gives "-" and the
     * unlimited text. Any other count shows the joint's total angle through fromModel.
     */
    private void setJointValueText(final JTextField textField, Q model, int joint, ValueConverter.DoubleConverter valueConverter) {
        int revolutions = model.getRevolutions()[joint];

        if (revolutions == Integer.MAX_VALUE) {
            textField.setText("+" + this.textResource.unlimitedLimits());
        } else if (revolutions == Integer.MIN_VALUE) {
            textField.setText("-" + this.textResource.unlimitedLimits());
        } else {
            textField.setText(valueConverter.fromModel(model.getTotalAngles()[joint]));
        }
    }

    /**
     * Installs every validator for the six joints on the given form and collects the field-level
     * NumberFieldUtils bindings in validatorBindingRegistrations. Joints whose setup has no
     * position limits get their strategies cleared instead. Reduced-mode checks and cross-mode
     * warnings are added only when the setup defines reduced mode.
     */
    private void bindFormValidation(SwingFormValidation formValidation) {
        // The smallest allowed gap between a joint's minimum and maximum, converted to degrees. It
        // is passed unrounded to the min-distance validators.
        final double minJointRangeIntervalSizeInDegrees = DEG_CONVERTER.convertFrom(SafetyLimits.MIN_JOINT_RANGE_INTERVAL_SIZE);
        final String reducedValueLargerThanNormalValueMessage = this.textResource.valueIsLargerThanInNormalMode();
        final String reducedValueSmallerThanNormalValueMessage = this.textResource.valueIsSmallerThanInNormalMode();
        final String normalValueLargerThanReducedValueMessage = this.textResource.valueIsSmallerThanInReducedMode();
        final String normalValueSmallerThanReducedValueMessage = this.textResource.valueIsLargerThanInReducedMode();
        final String valueCannotBeLessThanMinimum = this.textResource.valueCannotBeLessThanMinimum();
        final String valueCannotBeGreaterThanMaximum = this.textResource.valueCannotBeGreaterThanMaximum();
        // The message shows the interval truncated to a whole number by the long cast. A converted
        // 9.9, for example, would print as 9.
        final String rangeIntervalTooSmallMessage = this.textResource.intervalToSmall((long) minJointRangeIntervalSizeInDegrees, DEG_CONVERTER.getUnit());
        // The validators use the same rounded bounds as the range labels, so the error limits
        // match the displayed range.
        Pair bounds = getVerificationBoundsInDegrees();
        final double[] minimumConverted = (double[]) bounds.getFirst();
        final double[] maximumConverted = (double[]) bounds.getSecond();

        for (int i = 0; i < minNormalFields.size(); i++) {
            final JTextField minNormalField = minNormalFields.get(i);
            final JTextField maxNormalField = maxNormalFields.get(i);
            final JTextField minReducedField = minReducedFields.get(i);
            final JTextField maxReducedField = maxReducedFields.get(i);

            // All four fields of each processed joint are made non-focusable on every call,
            // whatever the joint's limit setting.
            minNormalField.setFocusable(false);
            maxNormalField.setFocusable(false);
            minReducedField.setFocusable(false);
            maxReducedField.setFocusable(false);

            // Reads from the setup whether this joint has position limits. The result decides
            // whether any checks are installed for the joint.
            final boolean jointPositionDefinedInSafetySetupFile = this.safetySettingsLookupService.getSafetySetup().getComponent(SafetyLimitsComponent.class).getWithPositionLimits(JointType.fromJointNumber(i));

            // Without position limits, all strategies for the joint's four fields are cleared and
            // the joint is skipped. Neither mode gets any range, ordering or interval checks for
            // it.
            if (!jointPositionDefinedInSafetySetupFile){
                formValidation.clearStrategiesFor(minNormalField);
                formValidation.clearStrategiesFor(maxNormalField);

                formValidation.clearStrategiesFor(minReducedField);
                formValidation.clearStrategiesFor(maxReducedField);

                continue;
            }

            // The out-of-range message uses the bounds cast to long, which are whole numbers after
            // rounding.
            final String valueOutOfRange = this.textResource.wholeNumberOutOfRange((long) minimumConverted[i], DEG_CONVERTER.getUnit(), (long) maximumConverted[i]);

            // One range strategy is shared by all of this joint's fields. Every minimum and
            // maximum, in either mode, must lie within the same bounds. For an unlimited wrist 3,
            // those bounds come from WRIST3_LIMIT.
            final ValidationStrategy errorRangeValidator = ValidationFactory.getRangeValidator(minimumConverted[i], maximumConverted[i], valueOutOfRange);

            // The error-level range validators are kept in variables because the compound
            // validators below list them as preconditions.
            final FormValidation.Validator minNormalFieldRangeValidator = new JTextFieldValidatorWithStrategy(minNormalField, errorRangeValidator, FormValidation.ValidationLevel.Error);
            final FormValidation.Validator maxNormalFieldRangeValidator = new JTextFieldValidatorWithStrategy(maxNormalField, errorRangeValidator, FormValidation.ValidationLevel.Error);

            formValidation.addErrorValidation(minNormalField, minNormalFieldRangeValidator);
            formValidation.addErrorValidation(maxNormalField, maxNormalFieldRangeValidator);

            // The minimum must be less than the maximum field's "text" property and at least the
            // minimum interval away from it. Both strategies sit in one validator that lists the
            // two range validators as preconditions.
            final ValidationStrategy minLessThanMaxCheckNormal = ValidationFactory.getLessThanValidator(maxNormalField, "text", valueCannotBeGreaterThanMaximum);
            final ValidationStrategy insideIntervalValidatorMinNormal = ValidationFactory.getMinDistanceValidator(maxNormalField, "text", minJointRangeIntervalSizeInDegrees, rangeIntervalTooSmallMessage);
            JTtextFieldValidationWithPreConditions minLessThanMaxAndInsideIntervalValidatorNormal = new JTtextFieldValidationWithPreConditions(minNormalField, maxNormalField, minLessThanMaxCheckNormal, true, false, FormValidation.ValidationLevel.Error, minNormalFieldRangeValidator, maxNormalFieldRangeValidator);
            minLessThanMaxAndInsideIntervalValidatorNormal.addValidationStrategy(insideIntervalValidatorMinNormal);
            formValidation.addErrorValidation(minNormalField, minLessThanMaxAndInsideIntervalValidatorNormal);
            // The same three strategies are also bound at field level as one composite error
            // validator. The registration is kept so the next public bindFormValidation call can
            // remove it.
            validatorBindingRegistrations.add(NumberFieldUtils.bindErrorValidator(minNormalField, new ValidationStrategy.Composite(errorRangeValidator, minLessThanMaxCheckNormal, insideIntervalValidatorMinNormal)));

            // Mirror of the minimum checks: the maximum must be greater than the minimum and at
            // least the interval away from it, with the preconditions in the opposite order.
            final ValidationStrategy maxGreaterThanMinCheckNormal = ValidationFactory.getGreaterThanValidator(minNormalField, "text", valueCannotBeLessThanMinimum);
            final ValidationStrategy insideIntervalValidatorMaxNormal = ValidationFactory.getMinDistanceValidator(minNormalField, "text", minJointRangeIntervalSizeInDegrees, rangeIntervalTooSmallMessage);
            JTtextFieldValidationWithPreConditions maxGreaterThanMinAndInsideIntervalValidatorNormal = new JTtextFieldValidationWithPreConditions(maxNormalField, minNormalField, maxGreaterThanMinCheckNormal, true, false , FormValidation.ValidationLevel.Error, maxNormalFieldRangeValidator, minNormalFieldRangeValidator);
            maxGreaterThanMinAndInsideIntervalValidatorNormal.addValidationStrategy(insideIntervalValidatorMaxNormal);
            formValidation.addErrorValidation(maxNormalField, maxGreaterThanMinAndInsideIntervalValidatorNormal);
            validatorBindingRegistrations.add(NumberFieldUtils.bindErrorValidator(maxNormalField, new ValidationStrategy.Composite(errorRangeValidator, maxGreaterThanMinCheckNormal, insideIntervalValidatorMaxNormal)));
            // Both normal fields get a warning validator that never reports. When reduced mode is
            // defined, bindValidator below binds them again with a real warning strategy.
            validatorBindingRegistrations.add(NumberFieldUtils.bindWarningValidator(maxNormalField, new ValidationStrategy.AlwaysValid()));
            validatorBindingRegistrations.add(NumberFieldUtils.bindWarningValidator(minNormalField, new ValidationStrategy.AlwaysValid()));

            // Reduced-mode validation is built only when the setup defines reduced mode. Otherwise
            // the reduced fields have no validators from this call.
            if (this.safetySettingsLookupService.getSafetySetup().isReducedModeDefined()) {
                // The reduced fields reuse the joint's shared range strategy, so they are checked
                // against the same bounds as normal mode.
                final FormValidation.Validator minReducedFieldRangeValidator = new JTextFieldValidatorWithStrategy(minReducedField, errorRangeValidator, FormValidation.ValidationLevel.Error);
                final FormValidation.Validator maxReducedFieldRangeValidator = new JTextFieldValidatorWithStrategy(maxReducedField, errorRangeValidator, FormValidation.ValidationLevel.Error);
                formValidation.addErrorValidation(minReducedField, minReducedFieldRangeValidator);
                formValidation.addErrorValidation(maxReducedField, maxReducedFieldRangeValidator);

                // The reduced minimum and maximum get the same ordering and interval checks as
                // normal mode.
                final ValidationStrategy minLessThanMaxCheckReduced = ValidationFactory.getLessThanValidator(maxReducedField, "text", valueCannotBeGreaterThanMaximum);
                final ValidationStrategy insideIntervalValidatorMinReduced = ValidationFactory.getMinDistanceValidator(maxReducedField, "text", minJointRangeIntervalSizeInDegrees, rangeIntervalTooSmallMessage);
                JTtextFieldValidationWithPreConditions minLessThanMaxAndInsideIntervalValidatorReduced = new JTtextFieldValidationWithPreConditions(minReducedField, maxReducedField, minLessThanMaxCheckReduced, true, false, FormValidation.ValidationLevel.Error, minReducedFieldRangeValidator, maxReducedFieldRangeValidator);
                minLessThanMaxAndInsideIntervalValidatorReduced.addValidationStrategy(insideIntervalValidatorMinReduced);
                formValidation.addErrorValidation(minReducedField, minLessThanMaxAndInsideIntervalValidatorReduced);

                final ValidationStrategy maxGreaterThanMinCheckReduced = ValidationFactory.getGreaterThanValidator(minReducedField, "text", valueCannotBeLessThanMinimum);
                final ValidationStrategy insideIntervalValidatorMaxReduced = ValidationFactory.getMinDistanceValidator(minReducedField, "text", minJointRangeIntervalSizeInDegrees, rangeIntervalTooSmallMessage);
                JTtextFieldValidationWithPreConditions maxGreaterThanMinAndInsideIntervalValidatorReduced = new JTtextFieldValidationWithPreConditions(maxReducedField, minReducedField, maxGreaterThanMinCheckReduced, true, false, FormValidation.ValidationLevel.Error, maxReducedFieldRangeValidator, minReducedFieldRangeValidator);
                maxGreaterThanMinAndInsideIntervalValidatorReduced.addValidationStrategy(insideIntervalValidatorMaxReduced);
                formValidation.addErrorValidation(maxReducedField, maxGreaterThanMinAndInsideIntervalValidatorReduced);

                // The reduced minimum should be greater than the normal minimum; otherwise a
                // warning is raised, not an error. For example, a normal minimum of -360 and a
                // reduced minimum of -370 triggers it. Its preconditions include the normal-mode
                // ordering validator.
                final ValidationStrategy minReducedWarningLimitCheck = ValidationFactory.getGreaterThanValidator(minNormalField, "text", reducedValueSmallerThanNormalValueMessage);
                JTtextFieldValidationWithPreConditions reducedMinLessThanNormalMinValidator = new JTtextFieldValidationWithPreConditions(minReducedField, minNormalField, minReducedWarningLimitCheck, true, true, FormValidation.ValidationLevel.Warning, minReducedFieldRangeValidator, minNormalFieldRangeValidator, minLessThanMaxAndInsideIntervalValidatorNormal);
                formValidation.addWarningValidation(minReducedField, reducedMinLessThanNormalMinValidator);

                // The reduced maximum should be less than the normal maximum. For example, a
                // normal maximum of 360 with a reduced maximum of 365 raises this warning.
                final ValidationStrategy maxReducedWarningLimitCheck = ValidationFactory.getLessThanValidator(maxNormalField, "text", reducedValueLargerThanNormalValueMessage);
                JTtextFieldValidationWithPreConditions reducedMaxGreaterThanNormalMaxValidator = new JTtextFieldValidationWithPreConditions(maxReducedField, maxNormalField, maxReducedWarningLimitCheck, true, true, FormValidation.ValidationLevel.Warning, maxReducedFieldRangeValidator, maxNormalFieldRangeValidator, maxGreaterThanMinAndInsideIntervalValidatorNormal);
                formValidation.addWarningValidation(maxReducedField, reducedMaxGreaterThanNormalMaxValidator);

                // Mirrored warning strategies for the normal fields, comparing them against the
                // reduced fields. They are only used as the warning part of the bindValidator
                // calls below.
                final ValidationStrategy minNormalWarningLimitCheck = ValidationFactory.getLessThanValidator(minReducedField, "text", normalValueSmallerThanReducedValueMessage);
                final ValidationStrategy maxNormalWarningLimitCheck = ValidationFactory.getGreaterThanValidator(maxReducedField, "text", normalValueLargerThanReducedValueMessage);

                // Each field gets a combined binding with its composite error strategy and its
                // warning strategy. All four registrations are kept for removal on the next public
                // bindFormValidation call.
                validatorBindingRegistrations.add(NumberFieldUtils.bindValidator(minNormalField, new ValidationStrategy.Composite(errorRangeValidator, minLessThanMaxCheckNormal, insideIntervalValidatorMinNormal), minNormalWarningLimitCheck));
                validatorBindingRegistrations.add(NumberFieldUtils.bindValidator(maxNormalField, new ValidationStrategy.Composite(errorRangeValidator, maxGreaterThanMinCheckNormal, insideIntervalValidatorMaxNormal), maxNormalWarningLimitCheck));
                validatorBindingRegistrations.add(NumberFieldUtils.bindValidator(minReducedField, new ValidationStrategy.Composite(errorRangeValidator, minLessThanMaxCheckReduced, insideIntervalValidatorMinReduced), minReducedWarningLimitCheck));
                validatorBindingRegistrations.add(NumberFieldUtils.bindValidator(maxReducedField, new ValidationStrategy.Composite(errorRangeValidator, maxGreaterThanMinCheckReduced, insideIntervalValidatorMaxReduced), maxReducedWarningLimitCheck));
            }
        }
    }

    /**
     * Reduced mode counts as ghosted when the setup has no reduced mode or the safety lock is
     * locked. Both conditions are read fresh on each call.
     */
    private boolean isReducedModeGhosted () {
        final SafetySetup safetySetup = this.safetySettingsLookupService.getSafetySetup();
        return !safetySetup.isReducedModeDefined() || this.safetyLock.isLocked();
    }

    /**
     * Updates the enabled state of all six rows of reduced fields. The ghosting state is re-read
     * for each field it sets.
     */
    private void ghostReducedModeWhenReducedModeUnavailable() {
        for (int i = 0; i < 6; i++) {
            minReducedFields.get(i).setEnabled(!isReducedModeGhosted());
            maxReducedFields.get(i).setEnabled(!isReducedModeGhosted());
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents () {
        // GEN-BEGIN:initComponents
        this.jointsHeader = new JLabel();
        // Every widget is created before any is placed. The texts set below are placeholders,
        // replaced later by translateGUILabels, updateMinAndMax or the model values written by
        // bindFormValidation.
        this.defaultValueHeader = new JLabel();
        this.normalModeHeader = new JLabel();
        this.reducedModeHeader = new JLabel();
        this.maxPositionJointName0 = new JLabel();
        this.minPositionNormalMode0 = new JTextField();
        this.minPositionReducedMode0 = new JTextField();
        this.maxPositionJointName1 = new JLabel();
        this.minPositionNormalMode1 = new JTextField();
        this.minPositionReducedMode1 = new JTextField();
        this.maxPositionJointName2 = new JLabel();
        this.minPositionNormalMode2 = new JTextField();
        this.minPositionReducedMode2 = new JTextField();
        this.maxPositionJointName3 = new JLabel();
        this.minPositionNormalMode3 = new JTextField();
        this.minPositionReducedMode3 = new JTextField();
        this.maxPositionJointName4 = new JLabel();
        this.minPositionNormalMode4 = new JTextField();
        this.minPositionReducedMode4 = new JTextField();
        this.maxPositionJointName5 = new JLabel();
        this.minPositionNormalMode5 = new JTextField();
        this.minPositionReducedMode5 = new JTextField();
        this.maxPositionUnitLabel0 = new JLabel();
        this.maxPositionUnitLabel1 = new JLabel();
        this.maxPositionUnitLabel2 = new JLabel();
        this.maxPositionUnitLabel3 = new JLabel();
        this.maxPositionUnitLabel4 = new JLabel();
        this.maxPositionUnitLabel5 = new JLabel();
        this.tolerance1 = new JLabel();
        this.tolerance2 = new JLabel();
        this.tolerance3 = new JLabel();
        this.tolerance4 = new JLabel();
        this.tolerance5 = new JLabel();
        this.tolerance6 = new JLabel();
        // A local separator that is only placed in the layout; nothing else refers to it.
        var jSeparator2 = new JSeparator();
        this.maxPositionNormalMode0 = new JTextField();
        this.maxPositionNormalMode1 = new JTextField();
        this.maxPositionNormalMode2 = new JTextField();
        this.maxPositionNormalMode3 = new JTextField();
        this.maxPositionNormalMode4 = new JTextField();
        this.maxPositionNormalMode5 = new JTextField();
        this.maxPositionReducedMode0 = new JTextField();
        this.maxPositionReducedMode1 = new JTextField();
        this.maxPositionReducedMode2 = new JTextField();
        this.maxPositionReducedMode3 = new JTextField();
        this.maxPositionReducedMode4 = new JTextField();
        this.maxPositionReducedMode5 = new JTextField();
        this.minimumForNormalMode = new JLabel();
        this.maximumForNormalMode = new JLabel();
        this.minimumForReducedMode = new JLabel();
        this.maximumForReducedMode = new JLabel();

        // ======== this ========
        setMinimumSize(new Dimension(600, 380));
        // The panel may shrink to 600 pixels wide but prefers 1000, with a fixed 380-pixel height
        // in both cases.
        setPreferredSize(new Dimension(1000, 380));
        // The grid uses column 2 for joint names, 6 for the range, 8 and 10 for normal minimum and
        // maximum, 12 and 14 for reduced minimum and maximum, and 16 for tolerance. Row 1 holds
        // the headers, row 3 the separator and row 5 the min/max captions. Joint rows sit at 7
        // plus twice the joint index, so joint 3 lands on row 13.
        setLayout(new GridBagLayout());

        // ---- jointsHeader ----
        this.jointsHeader.setFont(this.fontFactory.getRelativeFont(URFontFactory.Style.BOLD));
        // Placeholder text; translateGUILabels overwrites it with the joint column header.
        this.jointsHeader.setText("Joints");
        var gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(20, 25, 0, 0);
        add(this.jointsHeader, gridBagConstraints);

        // ---- defaultValueHeader ----
        this.defaultValueHeader.setFont(this.fontFactory.getRelativeFont(URFontFactory.Style.BOLD));
        this.defaultValueHeader.setHorizontalAlignment(SwingConstants.CENTER);
        this.defaultValueHeader.setText("Range");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(20, 0, 0, 5);
        add(this.defaultValueHeader, gridBagConstraints);

        // ---- normalModeHeader ----
        this.normalModeHeader.setFont(this.fontFactory.getRelativeFont(URFontFactory.Style.BOLD));
        this.normalModeHeader.setHorizontalAlignment(SwingConstants.CENTER);
        this.normalModeHeader.setText("Normal Mode");
        this.normalModeHeader.setPreferredSize(new Dimension(180, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 1;
        // A width of four spans columns 8 to 11, so the header sits over both normal-mode input
        // columns.
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(20, 10, 0, 5);
        add(this.normalModeHeader, gridBagConstraints);

        // ---- reducedModeHeader ----
        this.reducedModeHeader.setFont(this.fontFactory.getRelativeFont(URFontFactory.Style.BOLD));
        this.reducedModeHeader.setHorizontalAlignment(SwingConstants.CENTER);
        this.reducedModeHeader.setText("Reduced Mode");
        this.reducedModeHeader.setPreferredSize(new Dimension(180, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 12;
        gridBagConstraints.gridy = 1;
        // Spans columns 12 to 15, over the reduced-mode minimum and maximum columns.
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(20, 10, 0, 5);
        add(this.reducedModeHeader, gridBagConstraints);

        // ---- maxPositionJointName0 ----
        this.maxPositionJointName0.setHorizontalAlignment(SwingConstants.LEFT);
        this.maxPositionJointName0.setText("Joint_0_name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // The left inset of 25 matches the joints header and the separator, so the name column
        // lines up with both.
        gridBagConstraints.insets = new Insets(8, 25, 0, 4);
        add(this.maxPositionJointName0, gridBagConstraints);

        // ---- minPositionNormalMode0 ----
        this.minPositionNormalMode0.setColumns(6);
        this.minPositionNormalMode0.setHorizontalAlignment(SwingConstants.TRAILING);
        // The "10" is only a placeholder until the model value is written into the field.
        this.minPositionNormalMode0.setText("10");
        this.minPositionNormalMode0.setMaximumSize(new Dimension(120, 28));
        // The minimum width here is 10, while the fields in rows 1 to 5 use 80. GridBagLayout
        // takes the largest component minimum in a column, so the column still keeps the larger
        // width.
        this.minPositionNormalMode0.setMinimumSize(new Dimension(10, 28));
        this.minPositionNormalMode0.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // All four input columns share a weightx of 0.1, so extra width is split evenly among
        // them. The label columns have zero weight and keep their natural width.
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(4, 10, 0, 2);
        add(this.minPositionNormalMode0, gridBagConstraints);

        // ---- minPositionReducedMode0 ----
        this.minPositionReducedMode0.setColumns(6);
        this.minPositionReducedMode0.setHorizontalAlignment(SwingConstants.TRAILING);
        // Reduced-mode placeholder; like the normal-mode placeholders, it is replaced by the model
        // value during binding.
        this.minPositionReducedMode0.setText("2");
        this.minPositionReducedMode0.setMaximumSize(new Dimension(120, 28));
        this.minPositionReducedMode0.setMinimumSize(new Dimension(80, 28));
        this.minPositionReducedMode0.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 12;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(4, 10, 0, 2);
        add(this.minPositionReducedMode0, gridBagConstraints);

        // ---- maxPositionJointName1 ----
        this.maxPositionJointName1.setHorizontalAlignment(SwingConstants.LEFT);
        this.maxPositionJointName1.setText("Joint_1_name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 25, 0, 4);
        add(this.maxPositionJointName1, gridBagConstraints);

        // ---- minPositionNormalMode1 ----
        this.minPositionNormalMode1.setColumns(6);
        this.minPositionNormalMode1.setHorizontalAlignment(SwingConstants.TRAILING);
        this.minPositionNormalMode1.setText("10");
        this.minPositionNormalMode1.setMaximumSize(new Dimension(120, 28));
        this.minPositionNormalMode1.setMinimumSize(new Dimension(80, 28));
        this.minPositionNormalMode1.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(4, 10, 0, 2);
        add(this.minPositionNormalMode1, gridBagConstraints);

        // ---- minPositionReducedMode1 ----
        this.minPositionReducedMode1.setColumns(6);
        this.minPositionReducedMode1.setHorizontalAlignment(SwingConstants.TRAILING);
        this.minPositionReducedMode1.setText("2");
        this.minPositionReducedMode1.setMaximumSize(new Dimension(120, 28));
        this.minPositionReducedMode1.setMinimumSize(new Dimension(80, 28));
        this.minPositionReducedMode1.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 12;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(4, 10, 0, 2);
        add(this.minPositionReducedMode1, gridBagConstraints);

        // ---- maxPositionJointName2 ----
        this.maxPositionJointName2.setHorizontalAlignment(SwingConstants.LEFT);
        this.maxPositionJointName2.setText("Joint_2_name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 25, 0, 4);
        add(this.maxPositionJointName2, gridBagConstraints);

        // ---- minPositionNormalMode2 ----
        this.minPositionNormalMode2.setColumns(6);
        this.minPositionNormalMode2.setHorizontalAlignment(SwingConstants.TRAILING);
        this.minPositionNormalMode2.setText("10");
        this.minPositionNormalMode2.setMaximumSize(new Dimension(120, 28));
        this.minPositionNormalMode2.setMinimumSize(new Dimension(80, 28));
        this.minPositionNormalMode2.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(4, 10, 0, 2);
        add(this.minPositionNormalMode2, gridBagConstraints);

        // ---- minPositionReducedMode2 ----
        this.minPositionReducedMode2.setColumns(6);
        this.minPositionReducedMode2.setHorizontalAlignment(SwingConstants.TRAILING);
        this.minPositionReducedMode2.setText("2");
        this.minPositionReducedMode2.setMaximumSize(new Dimension(120, 28));
        this.minPositionReducedMode2.setMinimumSize(new Dimension(80, 28));
        this.minPositionReducedMode2.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 12;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(4, 10, 0, 2);
        add(this.minPositionReducedMode2, gridBagConstraints);

        // ---- maxPositionJointName3 ----
        this.maxPositionJointName3.setHorizontalAlignment(SwingConstants.LEFT);
        this.maxPositionJointName3.setText("Joint_3_name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 25, 0, 4);
        add(this.maxPositionJointName3, gridBagConstraints);

        // ---- minPositionNormalMode3 ----
        this.minPositionNormalMode3.setColumns(6);
        this.minPositionNormalMode3.setHorizontalAlignment(SwingConstants.TRAILING);
        this.minPositionNormalMode3.setText("10");
        this.minPositionNormalMode3.setMaximumSize(new Dimension(120, 28));
        this.minPositionNormalMode3.setMinimumSize(new Dimension(80, 28));
        this.minPositionNormalMode3.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(4, 10, 0, 2);
        add(this.minPositionNormalMode3, gridBagConstraints);

        // ---- minPositionReducedMode3 ----
        this.minPositionReducedMode3.setColumns(6);
        this.minPositionReducedMode3.setHorizontalAlignment(SwingConstants.TRAILING);
        this.minPositionReducedMode3.setText("2");
        this.minPositionReducedMode3.setMaximumSize(new Dimension(120, 28));
        this.minPositionReducedMode3.setMinimumSize(new Dimension(80, 28));
        this.minPositionReducedMode3.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 12;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(4, 10, 0, 2);
        add(this.minPositionReducedMode3, gridBagConstraints);

        // ---- maxPositionJointName4 ----
        this.maxPositionJointName4.setHorizontalAlignment(SwingConstants.LEFT);
        this.maxPositionJointName4.setText("Joint_4_name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 25, 0, 4);
        add(this.maxPositionJointName4, gridBagConstraints);

        // ---- minPositionNormalMode4 ----
        this.minPositionNormalMode4.setColumns(6);
        this.minPositionNormalMode4.setHorizontalAlignment(SwingConstants.TRAILING);
        this.minPositionNormalMode4.setText("10");
        this.minPositionNormalMode4.setMaximumSize(new Dimension(120, 28));
        this.minPositionNormalMode4.setMinimumSize(new Dimension(80, 28));
        this.minPositionNormalMode4.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(4, 10, 0, 2);
        add(this.minPositionNormalMode4, gridBagConstraints);

        // ---- minPositionReducedMode4 ----
        this.minPositionReducedMode4.setColumns(6);
        this.minPositionReducedMode4.setHorizontalAlignment(SwingConstants.TRAILING);
        this.minPositionReducedMode4.setText("2");
        this.minPositionReducedMode4.setMaximumSize(new Dimension(120, 28));
        this.minPositionReducedMode4.setMinimumSize(new Dimension(80, 28));
        this.minPositionReducedMode4.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 12;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(4, 10, 0, 2);
        add(this.minPositionReducedMode4, gridBagConstraints);

        // ---- maxPositionJointName5 ----
        this.maxPositionJointName5.setHorizontalAlignment(SwingConstants.LEFT);
        this.maxPositionJointName5.setText("Joint_5_name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 25, 0, 4);
        add(this.maxPositionJointName5, gridBagConstraints);

        // ---- minPositionNormalMode5 ----
        this.minPositionNormalMode5.setColumns(6);
        this.minPositionNormalMode5.setHorizontalAlignment(SwingConstants.TRAILING);
        this.minPositionNormalMode5.setText("10");
        this.minPositionNormalMode5.setMaximumSize(new Dimension(120, 28));
        this.minPositionNormalMode5.setMinimumSize(new Dimension(80, 28));
        this.minPositionNormalMode5.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 17;
        // The last row's input fields span two grid rows, 17 and 18. Nothing else is placed in row
        // 18.
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(4, 10, 0, 2);
        add(this.minPositionNormalMode5, gridBagConstraints);

        // ---- minPositionReducedMode5 ----
        this.minPositionReducedMode5.setColumns(6);
        this.minPositionReducedMode5.setHorizontalAlignment(SwingConstants.TRAILING);
        this.minPositionReducedMode5.setText("2");
        this.minPositionReducedMode5.setMaximumSize(new Dimension(120, 28));
        this.minPositionReducedMode5.setMinimumSize(new Dimension(80, 28));
        this.minPositionReducedMode5.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 12;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(4, 10, 0, 2);
        add(this.minPositionReducedMode5, gridBagConstraints);

        // ---- maxPositionUnitLabel0 ----
        this.maxPositionUnitLabel0.setText("[unit]");
        this.maxPositionUnitLabel0.setHorizontalTextPosition(SwingConstants.CENTER);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 10, 0, 5);
        add(this.maxPositionUnitLabel0, gridBagConstraints);

        // ---- maxPositionUnitLabel1 ----
        this.maxPositionUnitLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        this.maxPositionUnitLabel1.setText("[unit]");
        this.maxPositionUnitLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 10, 0, 5);
        add(this.maxPositionUnitLabel1, gridBagConstraints);

        // ---- maxPositionUnitLabel2 ----
        this.maxPositionUnitLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        this.maxPositionUnitLabel2.setText("[unit]");
        this.maxPositionUnitLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 10, 0, 5);
        add(this.maxPositionUnitLabel2, gridBagConstraints);

        // ---- maxPositionUnitLabel3 ----
        this.maxPositionUnitLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        this.maxPositionUnitLabel3.setText("[unit]");
        this.maxPositionUnitLabel3.setHorizontalTextPosition(SwingConstants.CENTER);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 10, 0, 5);
        add(this.maxPositionUnitLabel3, gridBagConstraints);

        // ---- maxPositionUnitLabel4 ----
        this.maxPositionUnitLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        this.maxPositionUnitLabel4.setText("[unit]");
        this.maxPositionUnitLabel4.setHorizontalTextPosition(SwingConstants.CENTER);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 10, 0, 5);
        add(this.maxPositionUnitLabel4, gridBagConstraints);

        // ---- maxPositionUnitLabel5 ----
        this.maxPositionUnitLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        this.maxPositionUnitLabel5.setText("[unit]");
        this.maxPositionUnitLabel5.setHorizontalTextPosition(SwingConstants.CENTER);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 10, 0, 5);
        add(this.maxPositionUnitLabel5, gridBagConstraints);

        // ---- tolerance1 ----
        this.tolerance1.setText("<tolerance>");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 16;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 4, 0, 0);
        add(this.tolerance1, gridBagConstraints);

        // ---- tolerance2 ----
        this.tolerance2.setText("<tolerance>");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 16;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 4, 0, 0);
        add(this.tolerance2, gridBagConstraints);

        // ---- tolerance3 ----
        this.tolerance3.setText("<tolerance>");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 16;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 4, 0, 0);
        add(this.tolerance3, gridBagConstraints);

        // ---- tolerance4 ----
        this.tolerance4.setText("<tolerance>");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 16;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 4, 0, 0);
        add(this.tolerance4, gridBagConstraints);

        // ---- tolerance5 ----
        this.tolerance5.setText("<tolerance>");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 16;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 4, 0, 0);
        add(this.tolerance5, gridBagConstraints);

        // ---- tolerance6 ----
        this.tolerance6.setText("<tolerance>");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 16;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 4, 0, 0);
        add(this.tolerance6, gridBagConstraints);

        // ---- jSeparator2 ----
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        // Fifteen columns cover the grid from column 2 to column 16, so the separator runs under
        // every header.
        gridBagConstraints.gridwidth = 15;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 25, 10, 0);
        add(jSeparator2, gridBagConstraints);

        // ---- maxPositionNormalMode0 ----
        this.maxPositionNormalMode0.setColumns(6);
        this.maxPositionNormalMode0.setHorizontalAlignment(SwingConstants.TRAILING);
        // Maximum fields start with the same "10" placeholder as the minimums. The text is
        // replaced when bindFormValidation fills the fields from the model.
        this.maxPositionNormalMode0.setText("10");
        this.maxPositionNormalMode0.setMaximumSize(new Dimension(120, 28));
        this.maxPositionNormalMode0.setMinimumSize(new Dimension(10, 28));
        this.maxPositionNormalMode0.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        // The maximum columns have no left inset and a right inset of 5. Each minimum and maximum
        // pair therefore sits close together inside its mode.
        gridBagConstraints.insets = new Insets(4, 0, 0, 5);
        add(this.maxPositionNormalMode0, gridBagConstraints);

        // ---- maxPositionNormalMode1 ----
        this.maxPositionNormalMode1.setColumns(6);
        this.maxPositionNormalMode1.setHorizontalAlignment(SwingConstants.TRAILING);
        this.maxPositionNormalMode1.setText("10");
        this.maxPositionNormalMode1.setMaximumSize(new Dimension(120, 28));
        this.maxPositionNormalMode1.setMinimumSize(new Dimension(80, 28));
        this.maxPositionNormalMode1.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(4, 0, 0, 5);
        add(this.maxPositionNormalMode1, gridBagConstraints);

        // ---- maxPositionNormalMode2 ----
        this.maxPositionNormalMode2.setColumns(6);
        this.maxPositionNormalMode2.setHorizontalAlignment(SwingConstants.TRAILING);
        this.maxPositionNormalMode2.setText("10");
        this.maxPositionNormalMode2.setMaximumSize(new Dimension(120, 28));
        this.maxPositionNormalMode2.setMinimumSize(new Dimension(80, 28));
        this.maxPositionNormalMode2.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(4, 0, 0, 5);
        add(this.maxPositionNormalMode2, gridBagConstraints);

        // ---- maxPositionNormalMode3 ----
        this.maxPositionNormalMode3.setColumns(6);
        this.maxPositionNormalMode3.setHorizontalAlignment(SwingConstants.TRAILING);
        this.maxPositionNormalMode3.setText("10");
        this.maxPositionNormalMode3.setMaximumSize(new Dimension(120, 28));
        this.maxPositionNormalMode3.setMinimumSize(new Dimension(80, 28));
        this.maxPositionNormalMode3.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(4, 0, 0, 5);
        add(this.maxPositionNormalMode3, gridBagConstraints);

        // ---- maxPositionNormalMode4 ----
        this.maxPositionNormalMode4.setColumns(6);
        this.maxPositionNormalMode4.setHorizontalAlignment(SwingConstants.TRAILING);
        this.maxPositionNormalMode4.setText("10");
        this.maxPositionNormalMode4.setMaximumSize(new Dimension(120, 28));
        this.maxPositionNormalMode4.setMinimumSize(new Dimension(80, 28));
        this.maxPositionNormalMode4.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(4, 0, 0, 5);
        add(this.maxPositionNormalMode4, gridBagConstraints);

        // ---- maxPositionNormalMode5 ----
        this.maxPositionNormalMode5.setColumns(6);
        this.maxPositionNormalMode5.setHorizontalAlignment(SwingConstants.TRAILING);
        this.maxPositionNormalMode5.setText("10");
        this.maxPositionNormalMode5.setMaximumSize(new Dimension(120, 28));
        this.maxPositionNormalMode5.setMinimumSize(new Dimension(80, 28));
        this.maxPositionNormalMode5.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(4, 0, 0, 5);
        add(this.maxPositionNormalMode5, gridBagConstraints);

        // ---- maxPositionReducedMode0 ----
        this.maxPositionReducedMode0.setColumns(6);
        this.maxPositionReducedMode0.setHorizontalAlignment(SwingConstants.TRAILING);
        this.maxPositionReducedMode0.setText("10");
        this.maxPositionReducedMode0.setMaximumSize(new Dimension(120, 28));
        this.maxPositionReducedMode0.setMinimumSize(new Dimension(10, 28));
        this.maxPositionReducedMode0.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 14;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(4, 0, 0, 5);
        add(this.maxPositionReducedMode0, gridBagConstraints);

        // ---- maxPositionReducedMode1 ----
        this.maxPositionReducedMode1.setColumns(6);
        this.maxPositionReducedMode1.setHorizontalAlignment(SwingConstants.TRAILING);
        this.maxPositionReducedMode1.setText("10");
        this.maxPositionReducedMode1.setMaximumSize(new Dimension(120, 28));
        this.maxPositionReducedMode1.setMinimumSize(new Dimension(80, 28));
        this.maxPositionReducedMode1.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 14;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(4, 0, 0, 5);
        add(this.maxPositionReducedMode1, gridBagConstraints);

        // ---- maxPositionReducedMode2 ----
        this.maxPositionReducedMode2.setColumns(6);
        this.maxPositionReducedMode2.setHorizontalAlignment(SwingConstants.TRAILING);
        this.maxPositionReducedMode2.setText("10");
        this.maxPositionReducedMode2.setMaximumSize(new Dimension(120, 28));
        this.maxPositionReducedMode2.setMinimumSize(new Dimension(80, 28));
        this.maxPositionReducedMode2.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 14;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(4, 0, 0, 5);
        add(this.maxPositionReducedMode2, gridBagConstraints);

        // ---- maxPositionReducedMode3 ----
        this.maxPositionReducedMode3.setColumns(6);
        this.maxPositionReducedMode3.setHorizontalAlignment(SwingConstants.TRAILING);
        this.maxPositionReducedMode3.setText("10");
        this.maxPositionReducedMode3.setMaximumSize(new Dimension(120, 28));
        this.maxPositionReducedMode3.setMinimumSize(new Dimension(80, 28));
        this.maxPositionReducedMode3.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 14;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(4, 0, 0, 5);
        add(this.maxPositionReducedMode3, gridBagConstraints);

        // ---- maxPositionReducedMode4 ----
        this.maxPositionReducedMode4.setColumns(6);
        this.maxPositionReducedMode4.setHorizontalAlignment(SwingConstants.TRAILING);
        this.maxPositionReducedMode4.setText("10");
        this.maxPositionReducedMode4.setMaximumSize(new Dimension(120, 28));
        this.maxPositionReducedMode4.setMinimumSize(new Dimension(80, 28));
        this.maxPositionReducedMode4.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 14;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(4, 0, 0, 5);
        add(this.maxPositionReducedMode4, gridBagConstraints);

        // ---- maxPositionReducedMode5 ----
        this.maxPositionReducedMode5.setColumns(6);
        this.maxPositionReducedMode5.setHorizontalAlignment(SwingConstants.TRAILING);
        this.maxPositionReducedMode5.setText("10");
        this.maxPositionReducedMode5.setMaximumSize(new Dimension(120, 28));
        this.maxPositionReducedMode5.setMinimumSize(new Dimension(80, 28));
        this.maxPositionReducedMode5.setPreferredSize(new Dimension(120, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 14;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(4, 0, 0, 5);
        add(this.maxPositionReducedMode5, gridBagConstraints);

        // ---- minimumForNormalMode ----
        this.minimumForNormalMode.setHorizontalAlignment(SwingConstants.CENTER);
        // The caption rows sit in row 5 under the mode headers. Only this first caption fills its
        // cell horizontally; the other three keep their natural width.
        this.minimumForNormalMode.setText("minimum");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(4, 10, 0, 2);
        add(this.minimumForNormalMode, gridBagConstraints);

        // ---- maximumForNormalMode ----
        this.maximumForNormalMode.setText("maximum");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(4, 0, 0, 5);
        add(this.maximumForNormalMode, gridBagConstraints);

        // ---- minimumForReducedMode ----
        this.minimumForReducedMode.setText("minimum");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 12;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(4, 10, 0, 2);
        add(this.minimumForReducedMode, gridBagConstraints);

        // ---- maximumForReducedMode ----
        this.maximumForReducedMode.setText("maximum");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 14;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(4, 0, 0, 5);
        add(this.maximumForReducedMode, gridBagConstraints);
        // GEN-END:initComponents
    }

    /**
     * Refreshes enabled states whenever the panel is activated. Reduced fields are re-ghosted
     * first. Wrist 3 gets extra handling only when the robot tool allows infinite revolutions;
     * otherwise its fields keep their ordinary state.
     */
    @Override
    public void activate() {
        ghostReducedModeWhenReducedModeUnavailable();

        // Wrist 3's joint number is used to index all four field lists.
        final int j = JointType.WRIST3.getJointNumber();

        if (this.robotTool.isInfiniteRevolutionsWrist3Allowed()) {
            final boolean jointLimitDefinedInSafetySetupFile = this.safetySettingsLookupService.getSafetySetup().getComponent(SafetyLimitsComponent.class).getWithPositionLimits(JointType.WRIST3);

            // If the setup gives wrist 3 position limits, the normal fields are editable only
            // while the lock is open. The reduced fields follow the same ghosting rule as the
            // other joints.
            if (jointLimitDefinedInSafetySetupFile) {
                minNormalFields.get(j).setEnabled(!this.safetyLock.isLocked());
                maxNormalFields.get(j).setEnabled(!this.safetyLock.isLocked());
                minReducedFields.get(j).setEnabled(!isReducedModeGhosted());
                maxReducedFields.get(j).setEnabled(!isReducedModeGhosted());
            } else {
                // Without limits in the setup, all four wrist-3 fields are disabled and show the
                // signed unlimited marker.
                final String unlimitedLimits = this.textResource.unlimitedLimits();
                // The marker text picks its font by length. A text of 10 or more characters uses
                // the small size, and one of 9 or fewer uses the medium size.
                final Font font = this.fontFactory.getRelativeFont(unlimitedLimits.length() > 9 ? URFontFactory.Size.SMALL : URFontFactory.Size.MEDIUM);

                minNormalFields.get(j).setEnabled(false);
                maxNormalFields.get(j).setEnabled(false);

                // If massBindToQVector listeners are attached, this setText reaches
                // getJointRevolution. The marker is stored as a Revolution with an extreme
                // revolution count, and an event fires if the value changed.
                minNormalFields.get(j).setText("-" + unlimitedLimits);
                maxNormalFields.get(j).setText("+" + unlimitedLimits);
                minNormalFields.get(j).setFont(font);
                maxNormalFields.get(j).setFont(font);

                minReducedFields.get(j).setEnabled(false);
                maxReducedFields.get(j).setEnabled(false);

                minReducedFields.get(j).setText("-" + unlimitedLimits);
                maxReducedFields.get(j).setText("+" + unlimitedLimits);
                minReducedFields.get(j).setFont(font);
                maxReducedFields.get(j).setFont(font);
            }
        }
    }

    /**
     * Writes a default minimum and maximum into all four wrist-3 fields, using the same plus and
     * minus value for normal and reduced mode. Each value is converted to degrees, rounded and
     * formatted with WHOLE_NUMBER_FORMAT. It does not change the fields' enabled state or font.
     */
    public void defaultLimitsWrist3() {
        final String minNormal = WHOLE_NUMBER_FORMAT.format(applyDecimalFormat(WHOLE_NUMBER_FORMAT, DEG_CONVERTER.convertFrom(-WHEN_NO_DEFAULT_INSTALLATION_FILE_JOINT_POSITION_LIMIT)));
        final String maxNormal = WHOLE_NUMBER_FORMAT.format(applyDecimalFormat(WHOLE_NUMBER_FORMAT, DEG_CONVERTER.convertFrom(WHEN_NO_DEFAULT_INSTALLATION_FILE_JOINT_POSITION_LIMIT)));
        final String minReduced = WHOLE_NUMBER_FORMAT.format(applyDecimalFormat(WHOLE_NUMBER_FORMAT, DEG_CONVERTER.convertFrom(-WHEN_NO_DEFAULT_INSTALLATION_FILE_JOINT_POSITION_LIMIT)));
        final String maxReduced = WHOLE_NUMBER_FORMAT.format(applyDecimalFormat(WHOLE_NUMBER_FORMAT, DEG_CONVERTER.convertFrom(WHEN_NO_DEFAULT_INSTALLATION_FILE_JOINT_POSITION_LIMIT)));
        final int j = JointType.WRIST3.getJointNumber();

        // While the fields are bound, these writes pass through the document listeners, so the
        // limit vectors receive the defaults and change events fire.
        minNormalFields.get(j).setText(minNormal);
        maxNormalFields.get(j).setText(maxNormal);
        minReducedFields.get(j).setText(minReduced);
        maxReducedFields.get(j).setText(maxReduced);
    }

    /**
     * Deactivation does nothing; bindings made by bindFormValidation stay attached until its next
     * call removes them.
     */
    @Override
    public void deactivate() {

    }

    /**
     * Forwards each edit event to the safety setup's fireEvent. The setup is looked up again for
     * every event, so it always goes to the current setup. If no setup is available, the event is
     * dropped.
     */
    class ChangeListener implements PropertyChangeListener {
        @Override
        public void propertyChange (PropertyChangeEvent evt) {
            SafetySetup safetySetup = safetySettingsLookupService.getSafetySetup();

            if (safetySetup != null) {
                safetySetup.fireEvent(evt);
            }
        }
    }
}
