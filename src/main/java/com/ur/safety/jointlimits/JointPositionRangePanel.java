/*
 * Shows and edits the position limits of the robot's six joints in a Swing panel. For each joint
 * it has a minimum and maximum field for normal mode and for reduced mode, a label with the
 * allowed range and a label with the tolerance. A checkbox switches the wrist-3 joint between
 * limited and unlimited revolutions. The constructor builds the widgets, gathers them into
 * per-column lists indexed by joint number, registers them with safety-lock listeners and fills
 * the labels. bindFormValidation must then be called to tie the fields to the safety setup's limit
 * vectors and install validators. Edits are written into those vectors and reported to the setup,
 * and activate refreshes which fields are enabled.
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
import com.ur.safety.DefaultSafetyLockListener;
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
import com.ur.swing.FormBuilder;
import com.ur.swing.URFontFactory;
import com.ur.swing.ViewContext;
import com.ur.swing.g5.CardBorder;
import com.ur.swing.help.HelpIdAssigner;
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

import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;

/**
 * The panel is Activatable, so activate re-reads the lock state, whether reduced mode exists and
 * the wrist-3 limit flag, and then updates which fields are enabled and what the wrist-3 fields
 * show; deactivate does nothing.
 */
public class JointPositionRangePanel extends JPanel implements Activatable {

   /**
    * convertFrom turns a model value into the degrees shown in the GUI, and getUnit gives the unit
    * text used in every label and message built here.
    */
   private static final UnitsConverter DEG_CONVERTER = Units.getDegreesConverter();
   /**
    * This value is in model units. When the robot tool allows infinite wrist-3 revolutions, it is
    * converted to degrees and used as the symmetric bound for that joint in place of the
    * configured joint limits.
    */
   private static final double WRIST3_LIMIT = 1.3493037697238832E10;



    private final URFontFactory fontFactory;
    /**
     * createLists fills each of these six lists in joint-number order, so index i always means
     * joint i. massBindToQVector insists on exactly six fields, and the ghosting loop assumes six
     * entries.
     */
    private final List<JLabel> rangeLabels = new ArrayList<>();
    private final List<JTextField> minNormalFields = new ArrayList<>();
    private final List<JTextField> maxNormalFields = new ArrayList<>();
    private final List<JTextField> minReducedFields = new ArrayList<>();
    private final List<JTextField> maxReducedFields = new ArrayList<>();
    private final List<JLabel> toleranceFields = new ArrayList<>();
    /**
     * A single validation form is kept for the panel's lifetime; each bindFormValidation call
     * clears it and rebuilds its validators from the current setup.
     */
    private final SwingFormValidation formValidation = new SwingFormValidation();
    /**
     * Collects the field-to-model and form listener registrations made by bindFormValidation, so
     * the next call can remove them all before binding again and listeners do not pile up.
     */
    private final CompoundRegistration compoundRegistration = new CompoundRegistration();
    /**
     * A single shared instance is passed to every field binding, so each edit to a limit field is
     * reported through the same path to the safety setup.
     */
    private final ChangeListener changeListener = new ChangeListener();

    private final SafetyTextResource textResource;
    private final SafetySettingsLookupService safetySettingsLookupService;
    /**
     * Enables or disables each limit field according to the safety lock, per joint. Normal-mode
     * and reduced-mode fields are registered through separate methods.
     */
    private final EnableJointPositionLimitLockListener safetyLockListener;
    private final JointConfigurationSettings jointConfigurationSettings;
    private final SafetyLock safetyLock;
    private final HelpIdAssigner helpIdAssigner;
    private final RobotTool robotTool;
    
    private JointLimitsPanelImpl parentPanel;
    private ViewContext viewContext;
    /**
     * Holds the per-field validator bindings made through NumberFieldUtils; bindFormValidation
     * removes and clears them before creating new ones.
     */
    private ArrayList<BindingRegistration> validatorBindingRegistrations = new ArrayList<>();


    private JCheckBox infiniteRevolutionForWrist3;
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
    private JLabel normalModeHeader;
    private JLabel reducedModeHeader;
    private JLabel tolerance1;
    private JLabel tolerance2;
    private JLabel tolerance3;
    private JLabel tolerance4;
    private JLabel tolerance5;
    private JLabel tolerance6;

   JointPositionRangePanel(JointLimitsPanelImpl parentPanel, ViewContext viewContext, SafetySettingsLookupService safetySettingsLookupService,
         SafetyLock lock, RobotTool robotTool, JointConfigurationSettings jointConfigurationSettings)
   {
       this.parentPanel = parentPanel;
       this.viewContext = viewContext;
       this.safetySettingsLookupService = safetySettingsLookupService;
       this.safetyLock = lock;
       fontFactory = viewContext.getFontFactory();
       textResource = viewContext.getTextResource(SafetyTextResource.class);
       safetyLockListener = new EnableJointPositionLimitLockListener(safetyLock, safetySettingsLookupService);
       this.jointConfigurationSettings = jointConfigurationSettings; 
       safetyLock.addSafetyLockListener(safetyLockListener);
       this.robotTool = robotTool;
       this.helpIdAssigner = viewContext.getHelpIdAssigner();


      // The order matters: widgets must exist before labels are translated, before they are
      // gathered into lists and before the lists are handed to the lock listener. bindNames only
      // needs the fields to exist.
      initComponents();
      translateGUILabels();
      createLists();
      initTable();
      bindNames();
      
      // The checkbox gets its own lock listener, separate from the per-joint listener used for the
      // text fields.
      DefaultSafetyLockListener infiniteRevoluteCheckboxSafetyLockListener = new DefaultSafetyLockListener(lock, safetySettingsLookupService);
      lock.addSafetyLockListener(infiniteRevoluteCheckboxSafetyLockListener);
      infiniteRevoluteCheckboxSafetyLockListener.addComponent(infiniteRevolutionForWrist3);
      // The reduced-mode columns start disabled unless reduced mode is defined and the lock is
      // open.
      ghostReducedModeWhenReducedModeUnavailable();
   }

   /**
    * Gives each limit field a component name taken from the per-joint arrays in JointLimitsPanel.
    * Element 1 of an array names the minimum field and element 2 names the maximum field, for
    * normal and reduced mode alike.
    */
   private void bindNames()
   {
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
    * Gathers the numbered widgets into the lists that the rest of the panel loops over by joint
    * index. The add order therefore decides which joint each entry stands for.
    */
   private void createLists()
   {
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

      // All four columns of numeric fields are right-aligned.
      for (JTextField each : minNormalFields)
      {
         each.setHorizontalAlignment(JTextField.RIGHT);
      }
      for (JTextField each : maxNormalFields)
      {
         each.setHorizontalAlignment(JTextField.RIGHT);
      }
      for (JTextField each : minReducedFields)
      {
         each.setHorizontalAlignment(JTextField.RIGHT);
      }
      for (JTextField each : maxReducedFields)
      {
         each.setHorizontalAlignment(JTextField.RIGHT);
      }

   }

   /**
    * In this method we give translations for the GUI elements.
    */
   private void translateGUILabels()
   {
      // Header texts come from the text resource; the per-joint row names and the min/max
      // subheaders are set directly in the form layout.
      jointsHeader.setText(textResource.jointColumnHeader());
      defaultValueHeader.setText(textResource.rangeColumnHeader());
      normalModeHeader.setText(textResource.normalModeColumnHeader());
      reducedModeHeader.setText(textResource.reducedModeColumnHeader());
      helpIdAssigner.assignHelpId(infiniteRevolutionForWrist3, "gui:installation_safety_joint_limits_position_range");   }

   /**
    * For each joint index, registers its four fields with the lock listener under
    * JointType.fromJointNumber(i), with normal fields as plain components and reduced fields as
    * reduced-mode components. It then binds a whole-number picker to each field and finally fills
    * the range and tolerance labels.
    */
   private void initTable()
   {
      for (int i = 0; i < minNormalFields.size(); i++)
      {
         JTextField minNormalField = minNormalFields.get(i);
         JTextField maxNormalField = maxNormalFields.get(i);
         JTextField minReducedField = minReducedFields.get(i);
         JTextField maxReducedField = maxReducedFields.get(i);

         safetyLockListener.addComponent(minNormalField, JointType.fromJointNumber(i));
         safetyLockListener.addComponent(maxNormalField, JointType.fromJointNumber(i));
         safetyLockListener.addReducedModeComponent(minReducedField, JointType.fromJointNumber(i));
         safetyLockListener.addReducedModeComponent(maxReducedField, JointType.fromJointNumber(i));

         NumberFieldUtils.bindNumberPicker(minNormalField, Mode.WholeNumbers);
         NumberFieldUtils.bindNumberPicker(maxNormalField, Mode.WholeNumbers);
         NumberFieldUtils.bindNumberPicker(minReducedField, Mode.WholeNumbers);
         NumberFieldUtils.bindNumberPicker(maxReducedField, Mode.WholeNumbers);
      }

      updateMinAndMax();
   }

    /**
     * Returns a Pair of two six-slot arrays, minimums first and maximums second, indexed by joint
     * number, in degrees and rounded with WHOLE_NUMBER_FORMAT. The arrays are fixed at six slots,
     * so every JointType's joint number must be in 0..5. Both the range labels and the range
     * validators use this result, so the displayed range and the checked range match.
     */
    private Pair getVerificationBoundsInDegrees() {
        double[] minimum = jointConfigurationSettings.getJointMinLimit();
        double[] maximum = jointConfigurationSettings.getJointMaxLimit();
       
        double[] minimumConverted = { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
        double[] maximumConverted = { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
        
        
        for (JointType jointType : JointType.values()) {
            int jointNumber = jointType.getJointNumber();
            // When infinite wrist-3 revolutions are allowed, wrist 3 gets ±WRIST3_LIMIT instead of
            // its configured limits; the sign is applied after rounding, so the two bounds are
            // exact negatives of each other.
            if (robotTool.isInfiniteRevolutionsWrist3Allowed() && jointType == JointType.WRIST3) {
                double wristLimit = PrimitiveUtils
                        .applyDecimalFormat(PrimitiveUtils.WHOLE_NUMBER_FORMAT, DEG_CONVERTER.convertFrom(WRIST3_LIMIT));
                minimumConverted[jointNumber] =  -wristLimit;
                maximumConverted[jointNumber] = wristLimit ;
            }
            else {
                minimumConverted[jointNumber] = PrimitiveUtils
                    .applyDecimalFormat(PrimitiveUtils.WHOLE_NUMBER_FORMAT, DEG_CONVERTER.convertFrom(minimum[jointNumber]));
                maximumConverted[jointNumber] = PrimitiveUtils
                    .applyDecimalFormat(PrimitiveUtils.WHOLE_NUMBER_FORMAT, DEG_CONVERTER.convertFrom(maximum[jointNumber]));
            }
        }
   
        return new Pair(minimumConverted, maximumConverted);
    }
    
   /**
    * Writes each joint's range label and tolerance label. It reads the bounds from
    * getVerificationBoundsInDegrees and the tolerances from the safety setup's compliance
    * tolerances, converting each tolerance to whole degrees.
    */
   private void updateMinAndMax()
   {
      Pair bounds = getVerificationBoundsInDegrees();
      double[] minimumConverted = (double[]) bounds.getFirst();
      double[] maximumConverted = (double[]) bounds.getSecond();


      double[] tolerances = safetySettingsLookupService.getSafetyComplianceTolerances().getJointPositionTolerance();

      for (JointType each : JointType.values())
      {
        
          int jointNumber = each.getJointNumber();
          
          double toleranceConverted = PrimitiveUtils.applyDecimalFormat(PrimitiveUtils.WHOLE_NUMBER_FORMAT,
                  DEG_CONVERTER.convertFrom(tolerances[jointNumber]));
          // Wrist 3 shows the unlimited text only when the tool allows infinite revolutions.
          // Otherwise the range is shown from the rounded bounds cast to long; for example, bounds
          // of -363.0 and 363.0 are passed as -363 and 363 with the degree unit.
          if ( robotTool.isInfiniteRevolutionsWrist3Allowed() && each == JointType.WRIST3)
          {
              rangeLabels.get(jointNumber).setText(textResource.unlimitedLimits());
          }
          else
          {
              
              rangeLabels.get(jointNumber).setText(
                      textResource.minimumAndMaximumValue((long) minimumConverted[jointNumber],
                              (long) maximumConverted[jointNumber], DEG_CONVERTER.getUnit()));
          }
           
          // The same converted tolerance is used for both sides, so the label reads as the plus
          // text, a slash, and the minus text of one value.
          toleranceFields.get(jointNumber)
                  .setText(textResource.plusToleranceNoDecimals(toleranceConverted, DEG_CONVERTER.getUnit()) + " / "
                          + textResource.minusToleranceNoDecimals(toleranceConverted, DEG_CONVERTER.getUnit()));
      }
   }

   /**
    * Rebuilds the panel's binding to the current safety setup, and can be called again. It drops
    * the previous listeners and validator bindings, clears the form and adds the given form
    * listeners. It then installs validators, binds the four columns to the min and max joint
    * vectors of the normal and reduced limits, connects field changes to the form, resets fields
    * on error and validates once. The vectors are fetched at call time, so the fields stay tied to
    * those objects until the next call.
    */
   public void bindFormValidation(FormValidation.FormListener<JComponent> ... listeners)
   {
      updateMinAndMax();
      SafetySetup setup = safetySettingsLookupService.getSafetySetup();
      final SafetyLimits normalMode = setup.getComponent(SafetyLimitsComponent.class).getNormalLimits();
      final SafetyLimits reducedMode = setup.getComponent(SafetyLimitsComponent.class).getReducedLimits();
      final Q minNormalModeVec = normalMode.getMinJointVector();
      final Q maxNormalModeVec = normalMode.getMaxJointVector();
      final Q minReducedModeVec = reducedMode.getMinJointVector();
      final Q maxReducedModeVec = reducedMode.getMaxJointVector();
      // Removing the old registrations first stops a field from writing into a vector from an
      // earlier setup and from firing duplicate events.
      compoundRegistration.removeRegistration();

      formValidation.clearForm();
      // Entries may be null, and those are skipped.
      for (BindingRegistration br : validatorBindingRegistrations)
      {
         if(br!= null)
            br.removeRegistration();
      }
      
      validatorBindingRegistrations.clear();

      for (FormValidation.FormListener<JComponent> each : listeners)
      {
         formValidation.addFormListener(each);
      }

      // Because formValidation is a SwingFormValidation, this resolves to the private overload
      // below and not to the varargs public method, so no recursion occurs.
      bindFormValidation(formValidation);

      // Binding to the vectors also writes the model values into the fields, so the form listeners
      // bound next and the final validate call see the stored limits.
      compoundRegistration.add(massBindToQVector(minNormalFields, minNormalModeVec, DEG_CONVERTER, PrimitiveUtils.WHOLE_NUMBER_FORMAT, changeListener));
      compoundRegistration.add(massBindToQVector(maxNormalFields, maxNormalModeVec, DEG_CONVERTER, PrimitiveUtils.WHOLE_NUMBER_FORMAT, changeListener));
      compoundRegistration.add(massBindToQVector(minReducedFields, minReducedModeVec, DEG_CONVERTER, PrimitiveUtils.WHOLE_NUMBER_FORMAT, changeListener));
      compoundRegistration.add(massBindToQVector(maxReducedFields, maxReducedModeVec, DEG_CONVERTER, PrimitiveUtils.WHOLE_NUMBER_FORMAT, changeListener));

      compoundRegistration.add(TextFieldUtils.bindChangeListenersToForm((FormValidation) formValidation, minNormalFields));
      compoundRegistration.add(TextFieldUtils.bindChangeListenersToForm((FormValidation) formValidation, maxNormalFields));
      compoundRegistration.add(TextFieldUtils.bindChangeListenersToForm((FormValidation) formValidation, minReducedFields));
      compoundRegistration.add(TextFieldUtils.bindChangeListenersToForm((FormValidation) formValidation, maxReducedFields));

      compoundRegistration.add(TextFieldUtils.resetValueOnError(minNormalFields));
      compoundRegistration.add(TextFieldUtils.resetValueOnError(maxNormalFields));
      compoundRegistration.add(TextFieldUtils.resetValueOnError(minReducedFields));
      compoundRegistration.add(TextFieldUtils.resetValueOnError(maxReducedFields));

      formValidation.validate();
   }

   /**
    * Ties six text fields, in joint order, to the joints of one Q vector. Each field's text is set
    * from the model, then a document listener parses edits back into the model and a focus
    * listener reformats the text when focus leaves. The returned registration removes both
    * listeners from every field. Fewer or more than six fields fail the length check before
    * anything is bound.
    */
   public BindingRegistration massBindToQVector(final Collection<JTextField> fields, final Q model, final UnitsConverter converter, final DecimalFormat formatter,
         final PropertyChangeListener changeListener)
   {
      Defense.isLength(fields, 6);

      ValueConverter.DoubleConverter valueConverter = new ValueConverter.DoubleConverter(converter, formatter);
      BindingRegistration[] registrations = new BindingRegistration[fields.size()];

      // An array copy lets the listeners reach a field by its joint index.
      final JTextField[] fieldsAsArray = fields.toArray(new JTextField[0]);

      for (int i = 0; i < fields.size(); i++)
      {
         // The loop index is copied into an effectively final local so each anonymous listener
         // keeps its own joint index.
         final int index = i;
         DocumentUpdateListener listener = new DocumentUpdateListener()
         {

            @Override
            public void update()
            {
               Log.trace("update bindings");
                try
                {
               

                    {
                        // Compares the stored Revolution with the one parsed from the text. The
                        // vector is written and the change event fired only when they differ, so
                        // setting text that matches the model causes no model change and no event.
                        Revolution oldValue = model.getJoint(JointType.fromJointNumber(index));
                        String text = fieldsAsArray[index].getText();
                        Revolution newValue = getJointRevolution(text, valueConverter);

                        if (!oldValue.equals(newValue))
                        {    
                            model.setJoint(JointType.fromJointNumber(index), newValue);
                            // The event's source is the edited field, its property name is empty,
                            // and its old and new values are the total angles before and after the
                            // change.
                            changeListener.propertyChange(new PropertyChangeEvent(fields.toArray()[index], "",
                                    oldValue.getTotalAngle(), newValue.getTotalAngle()));
                        }
                    }
                }
                catch (Throwable e)
                {
                }
            }

        };


        // When focus leaves, the text is parsed and formatted again. It is written back only if
        // the formatted form differs; for example, typing "012" parses to 12 and is replaced by
        // the formatter's text for 12. Writing identical text would raise a needless document
        // event.
        FocusListener formatOnExitListener = new FocusAdapter()
        {
            @Override
            public void focusLost(FocusEvent e)
            {
                try
                {
                   
                   String valueAsString = fieldsAsArray[index].getText();
                   double value = PrimitiveUtils.parseDouble(valueAsString);
                   String formattedValue = formatter.format(value);
                   
                   // Format the value only if it isn't already formatted.
                   if (!EqualsUtil.equals(formattedValue, valueAsString))
                   {
                      fieldsAsArray[index].setText(formattedValue);
                   }
                }
                catch (NumberFormatException nfe)
                {
                }
            }
        };
        // The text is set before the document listener is attached, so filling the field from the
        // model does not write back into the model or fire a change event.
        setJointValueText(fieldsAsArray[i], model, i, valueConverter);
        fieldsAsArray[i].getDocument().addDocumentListener(listener);
        fieldsAsArray[i].addFocusListener(formatOnExitListener);
        // Each registration removes exactly the two listeners added for its field.
        registrations[i] = () -> 
        {
            fieldsAsArray[index].removeFocusListener(formatOnExitListener);
            fieldsAsArray[index].getDocument().removeDocumentListener(listener);
        };

    }
      return new CompoundRegistration(registrations);
   }

   /**
    * Turns field text into a Revolution. The unlimited text with a leading "-" or "+" maps to a
    * Revolution with Integer.MIN_VALUE or Integer.MAX_VALUE revolutions and a zero angle. Any
    * other text is parsed through the value converter as a total angle.
    */
   private Revolution getJointRevolution(String text, ValueConverter.DoubleConverter valueConverter)
   {
    if (text.equals("-" + textResource.unlimitedLimits()))
    {
        return new Revolution(Integer.MIN_VALUE, 0.0);
    }
    else if (text.equals("+" + textResource.unlimitedLimits()))
    {
        return new Revolution(Integer.MAX_VALUE, 0.0);
    }
       return new Revolution(valueConverter.fromGui(text).doubleValue());
    }

   /**
    * Utility method for updating a value text field according to the model data and unlimited revolution check.
    *
    * @param textField
    * @param model
    * @param joint
    * @param valueConverter
    */
   private void setJointValueText(JTextField textField, Q model, int joint, ValueConverter.DoubleConverter valueConverter) {

       // Does the reverse of getJointRevolution: a revolution count of Integer.MAX_VALUE or
       // Integer.MIN_VALUE is shown as the signed unlimited text, and any other count shows the
       // formatted total angle. For example, "+" plus the unlimited text reads back as
       // Revolution(Integer.MAX_VALUE, 0.0), which is displayed again as the same text.
       int revolutions = model.getRevolutions()[joint];

         if (revolutions == Integer.MAX_VALUE) {
           textField.setText("+" + textResource.unlimitedLimits());
       }
       else if (revolutions == Integer.MIN_VALUE)
       {
           textField.setText("-" + textResource.unlimitedLimits());
       }
       else
       {
           textField.setText(valueConverter.fromModel(model.getTotalAngles()[joint]));
       }

   }

   /**
    * Installs the form's error and warning validators for every joint, together with matching
    * number-picker validators. For each joint: each field must lie in the joint's range, min must
    * stay below max by at least the minimum interval size, and, when reduced mode is defined, the
    * reduced range is checked against the normal range at warning level. Joints without position
    * limits get no validators at all.
    */
   private void bindFormValidation(SwingFormValidation formValidation)
   {
      // The minimum interval size is converted to degrees once. The min-distance validators use it
      // as it is, and the message shows it cast to long.
      double minJointRangeIntervalSizeInDegrees = DEG_CONVERTER.convertFrom(SafetyLimits.MIN_JOINT_RANGE_INTERVAL_SIZE);
      String reducedValueLargerThanNormalValueMessage = textResource.valueIsLargerThanInNormalMode();
      String reducedValueSmallerThanNormalValueMessage = textResource.valueIsSmallerThanInNormalMode();
      String normalValueLargerThanReducedValueMessage = textResource.valueIsSmallerThanInReducedMode();
      String normalValueSmallerThanReducedValueMessage = textResource.valueIsLargerThanInReducedMode();
      String valueCannotBeLessThanMinimum = textResource.valueCannotBeLessThanMinimum();
      String valueCannotBeGreaterThanMaximum = textResource.valueCannotBeGreaterThanMaximum();
      String rangeIntervalTooSmallMessage = textResource.intervalToSmall((long) minJointRangeIntervalSizeInDegrees, DEG_CONVERTER.getUnit());


        // These are the same rounded bounds the range labels show, so an in-range error matches
        // the displayed range.
        Pair bounds = getVerificationBoundsInDegrees();
        double[] minimumConverted = (double[]) bounds.getFirst();
        double[] maximumConverted = (double[]) bounds.getSecond();
      for (int i = 0; i < minNormalFields.size(); i++)
      {
         JTextField minNormalField = minNormalFields.get(i);
         JTextField maxNormalField = maxNormalFields.get(i);
         JTextField minReducedField = minReducedFields.get(i);
         JTextField maxReducedField = maxReducedFields.get(i);
         
         
         minNormalField.setFocusable(false);
         maxNormalField.setFocusable(false);
         minReducedField.setFocusable(false);
         maxReducedField.setFocusable(false);

         SafetySetup safetySetup = safetySettingsLookupService.getSafetySetup();
         // A joint whose position limits are switched off, such as wrist 3 after the checkbox is
         // ticked, has every strategy removed from its four fields and gets no new ones.
         if (!safetySetup.getComponent(SafetyLimitsComponent.class).getWithPositionLimits(JointType.fromJointNumber(i)))
         {
            formValidation.clearStrategiesFor(minNormalField);
            formValidation.clearStrategiesFor(maxNormalField);
            formValidation.clearStrategiesFor(minReducedField);
            formValidation.clearStrategiesFor(maxReducedField);
            Log.debug("Removed validations for " + JointType.fromJointNumber(i));
            continue;
         }

      

         // One range strategy serves all four fields of the joint, because normal and reduced
         // limits share the same allowed range.
         String valueOutOfRange = textResource.wholeNumberOutOfRange((long) minimumConverted[i], DEG_CONVERTER.getUnit(), (long) maximumConverted[i]);
         ValidationStrategy errorRangeValidator = ValidationFactory.getRangeValidator(minimumConverted[i], maximumConverted[i], valueOutOfRange);

         FormValidation.Validator minNormalFieldRangeValidator = new JTextFieldValidatorWithStrategy(minNormalField, errorRangeValidator, FormValidation.ValidationLevel.Error);
         FormValidation.Validator maxNormalFieldRangeValidator = new JTextFieldValidatorWithStrategy(maxNormalField, errorRangeValidator, FormValidation.ValidationLevel.Error);

         formValidation.addErrorValidation(minNormalField, minNormalFieldRangeValidator);
         formValidation.addErrorValidation(maxNormalField, maxNormalFieldRangeValidator);

         ValidationStrategy minLessThanMaxCheckNormal = ValidationFactory.getLessThanValidator(maxNormalField, "text", valueCannotBeGreaterThanMaximum); //$NON-NLS-1$
         ValidationStrategy insideIntervalValidatorMinNormal = ValidationFactory.getMinDistanceValidator(maxNormalField, "text",
               minJointRangeIntervalSizeInDegrees, rangeIntervalTooSmallMessage); //$NON-NLS-1$

         // The min-below-max check for normal mode is given both normal range validators after the
         // level argument, as its preconditions. A second strategy is then added, requiring the
         // gap to the max field to be at least the minimum interval size.
         JTtextFieldValidationWithPreConditions minLessThanMaxAndInsideIntervalValidatorNormal = new JTtextFieldValidationWithPreConditions(
               minNormalField, maxNormalField, minLessThanMaxCheckNormal, true, false, FormValidation.ValidationLevel.Error,
               minNormalFieldRangeValidator, maxNormalFieldRangeValidator);

         minLessThanMaxAndInsideIntervalValidatorNormal.addValidationStrategy(insideIntervalValidatorMinNormal);
         formValidation.addErrorValidation(minNormalField, minLessThanMaxAndInsideIntervalValidatorNormal);
         // The number picker on the min field gets the same three error rules, range, ordering and
         // interval, combined into one composite.
         validatorBindingRegistrations.add(NumberFieldUtils.bindErrorValidator(minNormalField, new ValidationStrategy.Composite(errorRangeValidator,
               minLessThanMaxCheckNormal, insideIntervalValidatorMinNormal)));

         ValidationStrategy maxGreaterThanMinCheckNormal = ValidationFactory.getGreaterThanValidator(minNormalField, "text", valueCannotBeLessThanMinimum); //$NON-NLS-1$
         ValidationStrategy insideIntervalValidatorMaxNormal = ValidationFactory.getMinDistanceValidator(minNormalField, "text",
               minJointRangeIntervalSizeInDegrees, rangeIntervalTooSmallMessage); //$NON-NLS-1$

         JTtextFieldValidationWithPreConditions maxGreaterThanMinAndInsideIntervalValidatorNormal = new JTtextFieldValidationWithPreConditions(
               maxNormalField, minNormalField, maxGreaterThanMinCheckNormal, true, false, FormValidation.ValidationLevel.Error,
               maxNormalFieldRangeValidator, minNormalFieldRangeValidator);

         maxGreaterThanMinAndInsideIntervalValidatorNormal.addValidationStrategy(insideIntervalValidatorMaxNormal);
         formValidation.addErrorValidation(maxNormalField, maxGreaterThanMinAndInsideIntervalValidatorNormal);
         validatorBindingRegistrations.add(NumberFieldUtils.bindErrorValidator(maxNormalField, new ValidationStrategy.Composite(errorRangeValidator,
               maxGreaterThanMinCheckNormal, insideIntervalValidatorMaxNormal)));

         // Both normal fields get a warning strategy that always passes. When reduced mode is
         // defined, bindValidator below binds them again with real warning checks against the
         // reduced fields.
         validatorBindingRegistrations.add(NumberFieldUtils.bindWarningValidator(maxNormalField, new ValidationStrategy.AlwaysValid()));
         validatorBindingRegistrations.add(NumberFieldUtils.bindWarningValidator(minNormalField, new ValidationStrategy.AlwaysValid()));

         // Without reduced mode the reduced fields get no validators, and the normal fields keep
         // only the bindings made above.
         if (!safetySettingsLookupService.getSafetySetup().isReducedModeDefined())
         {
            continue;
         }

         // The reduced fields are checked exactly like the normal ones, using the same range
         // strategy and the same minimum interval size.
         FormValidation.Validator minReducedFieldRangeValidator = new JTextFieldValidatorWithStrategy(minReducedField, errorRangeValidator, FormValidation.ValidationLevel.Error);
         FormValidation.Validator maxReducedFieldRangeValidator = new JTextFieldValidatorWithStrategy(maxReducedField, errorRangeValidator, FormValidation.ValidationLevel.Error);

         formValidation.addErrorValidation(minReducedField, minReducedFieldRangeValidator);
         formValidation.addErrorValidation(maxReducedField, maxReducedFieldRangeValidator);

         ValidationStrategy minLessThanMaxCheckReduced = ValidationFactory.getLessThanValidator(maxReducedField, "text", valueCannotBeGreaterThanMaximum); //$NON-NLS-1$
         ValidationStrategy insideIntervalValidatorMinReduced = ValidationFactory.getMinDistanceValidator(maxReducedField, "text",
               minJointRangeIntervalSizeInDegrees, rangeIntervalTooSmallMessage); //$NON-NLS-1$

         JTtextFieldValidationWithPreConditions minLessThanMaxAndInsideIntervalValidatorReduced = new JTtextFieldValidationWithPreConditions(
               minReducedField, maxReducedField, minLessThanMaxCheckReduced, true, false, FormValidation.ValidationLevel.Error,
               minReducedFieldRangeValidator, maxReducedFieldRangeValidator);

         minLessThanMaxAndInsideIntervalValidatorReduced.addValidationStrategy(insideIntervalValidatorMinReduced);
         formValidation.addErrorValidation(minReducedField, minLessThanMaxAndInsideIntervalValidatorReduced);

         ValidationStrategy maxGreaterThanMinCheckReduced = ValidationFactory.getGreaterThanValidator(minReducedField, "text", valueCannotBeLessThanMinimum); //$NON-NLS-1$
         ValidationStrategy insideIntervalValidatorMaxReduced = ValidationFactory.getMinDistanceValidator(minReducedField, "text",
               minJointRangeIntervalSizeInDegrees, rangeIntervalTooSmallMessage); //$NON-NLS-1$

         JTtextFieldValidationWithPreConditions maxGreaterThanMinAndInsideIntervalValidatorReduced = new JTtextFieldValidationWithPreConditions(
               maxReducedField, minReducedField, maxGreaterThanMinCheckReduced, true, false, FormValidation.ValidationLevel.Error,
               maxReducedFieldRangeValidator, minReducedFieldRangeValidator);

         maxGreaterThanMinAndInsideIntervalValidatorReduced.addValidationStrategy(insideIntervalValidatorMaxReduced);
         formValidation.addErrorValidation(maxReducedField, maxGreaterThanMinAndInsideIntervalValidatorReduced);

         // The reduced minimum must be greater than the normal minimum, or a warning is shown. For
         // example, a normal min of -360 with a reduced min of -370 gives the warning, but the
         // edit is still allowed because the level is Warning, not Error.
         ValidationStrategy minReducedWarningLimitCheck = ValidationFactory.getGreaterThanValidator(minNormalField, "text",
               reducedValueSmallerThanNormalValueMessage); //$NON-NLS-1$

         // This warning also takes the normal pair's min-below-max validator among its
         // preconditions.
         JTtextFieldValidationWithPreConditions reducedMinLessThanNormalMinValidator = new JTtextFieldValidationWithPreConditions(minReducedField,
               minNormalField,
               minReducedWarningLimitCheck, true, true, FormValidation.ValidationLevel.Warning, minReducedFieldRangeValidator,
               minNormalFieldRangeValidator, minLessThanMaxAndInsideIntervalValidatorNormal);

         formValidation.addWarningValidation(minReducedField, reducedMinLessThanNormalMinValidator);

         // Mirrors the minimum check: the reduced maximum must be less than the normal maximum, or
         // a warning is shown.
         ValidationStrategy maxReducedWarningLimitCheck = ValidationFactory.getLessThanValidator(maxNormalField, "text",
               reducedValueLargerThanNormalValueMessage); //$NON-NLS-1$

         JTtextFieldValidationWithPreConditions reducedMaxGreaterThanNormalMaxValidator = new JTtextFieldValidationWithPreConditions(maxReducedField,
               maxNormalField,
               maxReducedWarningLimitCheck, true, true, FormValidation.ValidationLevel.Warning, maxReducedFieldRangeValidator,
               maxNormalFieldRangeValidator, maxGreaterThanMinAndInsideIntervalValidatorNormal);

         formValidation.addWarningValidation(maxReducedField, reducedMaxGreaterThanNormalMaxValidator);

         // The same relation checked from the normal side: the normal min must be below the
         // reduced min and the normal max above the reduced max. These checks are bound only to
         // the number pickers, as the warning half of bindValidator.
         ValidationStrategy minNormalWarningLimitCheck = ValidationFactory.getLessThanValidator(minReducedField, "text",
               normalValueSmallerThanReducedValueMessage); //$NON-NLS-1$
         ValidationStrategy maxNormalWarningLimitCheck = ValidationFactory.getGreaterThanValidator(maxReducedField, "text",
               normalValueLargerThanReducedValueMessage); //$NON-NLS-1$

         // Each field's picker is bound once with its combined error rules and once with its
         // warning rule.
         validatorBindingRegistrations.add(NumberFieldUtils.bindValidator(minNormalField, new ValidationStrategy.Composite(errorRangeValidator,
               minLessThanMaxCheckNormal, insideIntervalValidatorMinNormal), minNormalWarningLimitCheck));
         validatorBindingRegistrations.add(NumberFieldUtils.bindValidator(maxNormalField, new ValidationStrategy.Composite(errorRangeValidator,
               maxGreaterThanMinCheckNormal, insideIntervalValidatorMaxNormal), maxNormalWarningLimitCheck));
         validatorBindingRegistrations.add(NumberFieldUtils.bindValidator(minReducedField, new ValidationStrategy.Composite(errorRangeValidator,
               minLessThanMaxCheckReduced, insideIntervalValidatorMinReduced), minReducedWarningLimitCheck));
         validatorBindingRegistrations.add(NumberFieldUtils.bindValidator(maxReducedField, new ValidationStrategy.Composite(errorRangeValidator,
               maxGreaterThanMinCheckReduced, insideIntervalValidatorMaxReduced), maxReducedWarningLimitCheck));
      }
   }

   /**
    * Reduced mode is shown as available only when the setup defines it and the safety lock is
    * open; every other case counts as ghosted.
    */
   private boolean isReducedModeGhosted()
   {

      SafetySetup safetySetup = safetySettingsLookupService.getSafetySetup();
      if (safetySetup.isReducedModeDefined() && !safetyLock.isLocked())
      {
         return false;
      }

      return true;
   }

   /**
    * Enables or disables both reduced columns for all six joints from isReducedModeGhosted, which
    * reads the current setup and lock each time it is called.
    */
   private void ghostReducedModeWhenReducedModeUnavailable()
   {
      for (int i = 0; i < 6; ++i)
      {
         minReducedFields.get(i).setEnabled(!isReducedModeGhosted());
         maxReducedFields.get(i).setEnabled(!isReducedModeGhosted());
      }
   }

    /**
     * Creates every widget and lays out the table. There is a header row, a min/max subheader row,
     * then one row per joint holding the name, range label, normal min and max, reduced min and
     * max, and tolerance, followed by the wrist-3 checkbox across five columns. The "[unit]" and
     * "<tolerance>" texts are placeholders that updateMinAndMax replaces.
     */
    private void initComponents() {
      jointsHeader = new JLabel();
      defaultValueHeader = new JLabel();
      normalModeHeader = new JLabel();
      reducedModeHeader = new JLabel();
      minPositionNormalMode0 = new JTextField();
      minPositionReducedMode0 = new JTextField();
      minPositionNormalMode1 = new JTextField();
      minPositionReducedMode1 = new JTextField();
      minPositionNormalMode2 = new JTextField();
      minPositionReducedMode2 = new JTextField();
      minPositionNormalMode3 = new JTextField();
      minPositionReducedMode3 = new JTextField();
      minPositionNormalMode4 = new JTextField();
      minPositionReducedMode4 = new JTextField();
      minPositionNormalMode5 = new JTextField();
      minPositionReducedMode5 = new JTextField();
      minPositionReducedMode0.setFocusable(false);
      minPositionReducedMode1.setFocusable(false);
      minPositionReducedMode2.setFocusable(false);
      minPositionReducedMode3.setFocusable(false);
      minPositionReducedMode4.setFocusable(false);
      minPositionReducedMode5.setFocusable(false);
      minPositionNormalMode0.setFocusable(false);
      minPositionNormalMode1.setFocusable(false);
      minPositionNormalMode2.setFocusable(false);
      minPositionNormalMode3.setFocusable(false);
      minPositionNormalMode4.setFocusable(false);
      minPositionNormalMode5.setFocusable(false);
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
      maxPositionNormalMode0 = new JTextField();
      maxPositionNormalMode1 = new JTextField();
      maxPositionNormalMode2 = new JTextField();
      maxPositionNormalMode3 = new JTextField();
      maxPositionNormalMode4 = new JTextField();
      maxPositionNormalMode5 = new JTextField();
      maxPositionReducedMode0 = new JTextField();
      maxPositionReducedMode1 = new JTextField();
      maxPositionReducedMode2 = new JTextField();
      maxPositionReducedMode3 = new JTextField();
      maxPositionReducedMode4 = new JTextField();
      maxPositionReducedMode5 = new JTextField();

      jointsHeader.setFont(fontFactory.getRelativeFont(URFontFactory.Style.BOLD));

      defaultValueHeader.setFont(fontFactory.getRelativeFont(URFontFactory.Style.BOLD));
      defaultValueHeader.setHorizontalAlignment(SwingConstants.CENTER);

      normalModeHeader.setFont(fontFactory.getRelativeFont(URFontFactory.Style.BOLD));
      normalModeHeader.setHorizontalAlignment(SwingConstants.CENTER);

      reducedModeHeader.setFont(fontFactory.getRelativeFont(URFontFactory.Style.BOLD));
      reducedModeHeader.setHorizontalAlignment(SwingConstants.CENTER);

      maxPositionUnitLabel0.setHorizontalAlignment(SwingConstants.CENTER);
      maxPositionUnitLabel0.setText("[unit]");

      maxPositionUnitLabel1.setHorizontalAlignment(SwingConstants.CENTER);
      maxPositionUnitLabel1.setText("[unit]");

      maxPositionUnitLabel2.setHorizontalAlignment(SwingConstants.CENTER);
      maxPositionUnitLabel2.setText("[unit]");

      maxPositionUnitLabel3.setHorizontalAlignment(SwingConstants.CENTER);
      maxPositionUnitLabel3.setText("[unit]");

      maxPositionUnitLabel4.setHorizontalAlignment(SwingConstants.CENTER);
      maxPositionUnitLabel4.setText("[unit]");

      maxPositionUnitLabel5.setText("[unit]");
      maxPositionUnitLabel5.setHorizontalAlignment(SwingConstants.CENTER);

      tolerance1.setText("<tolerance>");

      tolerance2.setText("<tolerance>");

      tolerance3.setText("<tolerance>");


      tolerance4.setText("<tolerance>");

      tolerance5.setText("<tolerance>");

      tolerance6.setText("<tolerance>");

      
        infiniteRevolutionForWrist3 = new JCheckBox();
        infiniteRevolutionForWrist3.setText(textResource.safetyInfiniteRevoluteWrist3());

        // Ticking the box switches position limits off for wrist 3 in the setup; clearing it
        // switches them back on and writes the default wrist-3 limits into the four fields. When
        // bindFormValidation has bound the fields, those text changes pass through the document
        // listeners into the limit vectors.
        infiniteRevolutionForWrist3.addActionListener((ActionEvent evt) ->
        {
            Log.debug("Start Action invoked");
            SafetySetup safetySetup = safetySettingsLookupService.getSafetySetup();

            safetySetup.getComponent(SafetyLimitsComponent.class).setWithPositionLimits(JointType.WRIST3,
                    !infiniteRevolutionForWrist3.isSelected());
            if (!infiniteRevolutionForWrist3.isSelected())
            {
                defaultLimitsWrist3();
            }
            
            // Runs the parent panel's activate and then its deactivate straight away, so whatever
            // the parent does on activation sees the new wrist-3 flag.
            parentPanel.activate();
            parentPanel.deactivate();
        });
      
        viewContext.createFormBuilder()
          .label(jointsHeader).label(defaultValueHeader)
          .label(normalModeHeader, FormBuilder.PanelConstraints.SPAN_2_COLUMNS).label(reducedModeHeader, FormBuilder.PanelConstraints.SPAN_2_COLUMNS).spacer(2).end()
          .spacer(2).label(textResource.minimumColumnHeader(), FormBuilder.PanelConstraints.CENTER).label(textResource.maximumColumnHeader(), FormBuilder.PanelConstraints.CENTER)
          .label(textResource.minimumColumnHeader(), FormBuilder.PanelConstraints.CENTER).label(textResource.maximumColumnHeader(), FormBuilder.PanelConstraints.CENTER).end()
          
          .label(textResource.joint0Name()).label(maxPositionUnitLabel0)
          .component(minPositionNormalMode0).component(maxPositionNormalMode0)
          .component(minPositionReducedMode0).component(maxPositionReducedMode0)
          .label(tolerance1).end()
          
          .label(textResource.joint1Name()).label(maxPositionUnitLabel1)
          .component(minPositionNormalMode1).component(maxPositionNormalMode1)
          .component(minPositionReducedMode1).component(maxPositionReducedMode1)
          .label(tolerance2).end()
          
          .label(textResource.joint2Name()).label(maxPositionUnitLabel2)
          .component(minPositionNormalMode2).component(maxPositionNormalMode2)
          .component(minPositionReducedMode2).component(maxPositionReducedMode2)
          .label(tolerance3).end()
          
          .label(textResource.joint3Name()).label(maxPositionUnitLabel3)
          .component(minPositionNormalMode3).component(maxPositionNormalMode3)
          .component(minPositionReducedMode3).component(maxPositionReducedMode3)
          .label(tolerance4).end()
          
          .label(textResource.joint4Name()).label(maxPositionUnitLabel4)
          .component(minPositionNormalMode4).component(maxPositionNormalMode4)
          .component(minPositionReducedMode4).component(maxPositionReducedMode4)
          .label(tolerance5).end()
          
          .label(textResource.joint5Name()).label(maxPositionUnitLabel5)
          .component(minPositionNormalMode5).component(maxPositionNormalMode5)
          .component(minPositionReducedMode5).component(maxPositionReducedMode5)
          .label(tolerance6).end()
          
          .component(infiniteRevolutionForWrist3, FormBuilder.PanelConstraints.INDENT, FormBuilder.PanelConstraints.SPAN_5_COLUMNS)
          .setOnPanel(this);

      // The card border carrying the section title is placed outside whatever border the panel
      // already had.
      setBorder(new CompoundBorder(new CardBorder(textResource.safetyLimitsRangeJointPos()), getBorder()));
    }

   @Override
   public void activate()
   {

      // Reduced-mode enabling is refreshed for all joints first; the wrist-3 branch below may then
      // change that joint's fields again.
      ghostReducedModeWhenReducedModeUnavailable();

      int joint = JointType.WRIST3.getJointNumber();
      // The checkbox is hidden unless the robot tool allows infinite wrist-3 revolutions.
      infiniteRevolutionForWrist3.setVisible(false);
      
      if ( robotTool.isInfiniteRevolutionsWrist3Allowed() )
      {   
        if (safetySettingsLookupService.getSafetySetup().getComponent(SafetyLimitsComponent.class)
               .getWithPositionLimits(JointType.WRIST3))
        {
           // With wrist-3 limits on, the normal fields follow the lock, the reduced fields follow
           // ghosting, and the box is cleared.
           minNormalFields.get(joint).setEnabled(!safetyLock.isLocked());
           maxNormalFields.get(joint).setEnabled(!safetyLock.isLocked());
           minReducedFields.get(joint).setEnabled(!isReducedModeGhosted());
           maxReducedFields.get(joint).setEnabled(!isReducedModeGhosted());
           infiniteRevolutionForWrist3.setSelected(false);
        }
        else
        {
           // With wrist-3 limits off, all four fields are disabled and show the signed unlimited
           // text. If they are bound, getJointRevolution turns that text into Integer.MIN_VALUE
           // and Integer.MAX_VALUE revolutions in the vectors.
           minNormalFields.get(joint).setEnabled(false);
           maxNormalFields.get(joint).setEnabled(false);
           minNormalFields.get(joint).setText("-" + textResource.unlimitedLimits());
           maxNormalFields.get(joint).setText("+" + textResource.unlimitedLimits());
           minReducedFields.get(joint).setEnabled(false);
           maxReducedFields.get(joint).setEnabled(false);
           minReducedFields.get(joint).setText("-" + textResource.unlimitedLimits());
           maxReducedFields.get(joint).setText("+" + textResource.unlimitedLimits());
           infiniteRevolutionForWrist3.setSelected(true);
        }
        infiniteRevolutionForWrist3.setVisible(true);
      }
    }

   /**
    * Writes the default wrist-3 limits into its four fields. The default position limit is negated
    * for the minimums, converted to degrees, rounded and formatted as a whole number, so normal
    * and reduced mode get the same symmetric pair.
    */
   public void defaultLimitsWrist3()
   {
      String minNormal = PrimitiveUtils.WHOLE_NUMBER_FORMAT.format(PrimitiveUtils.applyDecimalFormat(
              PrimitiveUtils.WHOLE_NUMBER_FORMAT, DEG_CONVERTER.convertFrom(- JointConfigurationSettings.WHEN_NO_DEFAULT_INSTALLATION_FILE_JOINT_POSITION_LIMIT)));
      String maxNormal = PrimitiveUtils.WHOLE_NUMBER_FORMAT.format(PrimitiveUtils.applyDecimalFormat(
              PrimitiveUtils.WHOLE_NUMBER_FORMAT, DEG_CONVERTER.convertFrom( JointConfigurationSettings.WHEN_NO_DEFAULT_INSTALLATION_FILE_JOINT_POSITION_LIMIT)));
      String minReduced = PrimitiveUtils.WHOLE_NUMBER_FORMAT.format(PrimitiveUtils.applyDecimalFormat(
              PrimitiveUtils.WHOLE_NUMBER_FORMAT, DEG_CONVERTER.convertFrom(- JointConfigurationSettings.WHEN_NO_DEFAULT_INSTALLATION_FILE_JOINT_POSITION_LIMIT)));
      String maxReduced = PrimitiveUtils.WHOLE_NUMBER_FORMAT.format(PrimitiveUtils.applyDecimalFormat(
          PrimitiveUtils.WHOLE_NUMBER_FORMAT, DEG_CONVERTER.convertFrom( JointConfigurationSettings.WHEN_NO_DEFAULT_INSTALLATION_FILE_JOINT_POSITION_LIMIT)));

      int joint = JointType.WRIST3.getJointNumber();
      minNormalFields.get(joint).setText(minNormal);
      maxNormalFields.get(joint).setText(maxNormal);
      minReducedFields.get(joint).setText(minReduced);
      maxReducedFields.get(joint).setText(maxReduced);
   }

    /**
     * Nothing needs undoing when the panel is deactivated.
     */
    @Override
   public void deactivate()
   {
   }

   /**
    * Passes each field change event to the current safety setup's fireEvent. If no setup is
    * available, the event is dropped.
    */
   class ChangeListener implements PropertyChangeListener
   {
      @Override
      public void propertyChange(final PropertyChangeEvent evt)
      {
         SafetySetup safetySetup = safetySettingsLookupService.getSafetySetup();

         if (safetySetup != null)
         {
            safetySetup.fireEvent(evt);
         }
      }
   }
}
