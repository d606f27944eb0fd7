/*
 * Swing panel where the teach pendant type and the injection molding machine interface are edited
 * inside the safety setup. The constructor builds both combo boxes, assigns help, and ties them to
 * the safety lock. Selection listeners write each choice straight into the SafetyMiscConfiguration
 * returned by the lookup service. The teach pendant list comes from the robot's TPCapable, plus
 * the configured type if that type is unsupported, so it stays visible and can be flagged by
 * validation. resetUI rebuilds both models from the current configuration and then rebinds
 * validation.
 */
package com.ur.safety.misc;

import com.ur.polyscope.robot.configuration.teachpendent.TPCapable;
import com.ur.polyscope.robot.configuration.teachpendent.TPCapableProvider;
import com.ur.resources.ViewImageResource;
import com.ur.safety.DefaultSafetyLockListener;
import com.ur.safety.SafetyChangeListener;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.misc.core.SafetyMiscConfiguration;
import com.ur.safety.security.SafetyLock;
import com.ur.safety.util.domain.UpdateParentWithFormState;
import com.ur.swing.ComboBox;
import com.ur.swing.EnumComboBoxModel;
import com.ur.swing.EnumListCellRenderer;
import com.ur.swing.FontFactory;
import com.ur.swing.FormBuilder;
import com.ur.swing.LabelProvider;
import com.ur.swing.URFontFactory;
import com.ur.swing.ViewContext;
import com.ur.swing.WidgetFactory;
import com.ur.swing.validation.SwingFormValidation;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.dev.TPType;
import com.ur.view.constants.immi.ImmiType;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.JXLabel;

import static com.ur.swing.FormBuilder.PanelConstraints.SPAN_2_ROWS;
import static com.ur.swing.FormBuilder.PanelConstraints.SPAN_3_COLUMNS;
import static com.ur.swing.FormBuilder.PanelConstraints.SPAN_3_ROWS;

/**
 * Safety hardware panel for selecting the teach pendant type and the injection molding machine interface.
 */
@Singleton
public class MiscSetupPanel extends JPanel {
  /**
   * These component names are fixed strings, here "TPCombobox.MiscSetupPanel" and
   * "ImmiCombobox.MiscSetupPanel", so the boxes can be looked up by name.
   */
  public static final String TP_COMBOBOX = "TPCombobox." + MiscSetupPanel.class.getSimpleName();
  public static final String IMMI_COMBOBOX = "ImmiCombobox." + MiscSetupPanel.class.getSimpleName();
  private final ViewContext viewContext;
  private final SafetyTextResource textResource;
  private final TPCapableProvider tpCapableProvider;
  private final TeachPendantService teachPendantService;
  private final SwingFormValidation safetyFormValidation;
  private final SafetySettingsLookupService provider;
  private final TeachPendantComboBoxRenderer teachPendantComboBoxRenderer;

  /**
   * These are assigned in initComponents and not in declarations, so they are null until the
   * constructor has called it.
   */
  private ComboBox<TPType> tpTypeComboBox;
  private ComboBox<ImmiType> immiComboBox;


  /**
   * The order matters: textResource and the renderer must exist before initComponents uses them,
   * and initHelp and bindToSafetyLock dereference the combo boxes that initComponents creates.
   */
  @Inject
  public MiscSetupPanel(SafetyLock safetyLock,
                        SafetySettingsLookupService provider,
                        ViewContext viewContext,
                        TPCapableProvider tpCapableProvider,
                        TeachPendantService teachPendantService) {
    this.provider = provider;
    this.viewContext = viewContext;
    this.tpCapableProvider = tpCapableProvider;
    this.teachPendantService = teachPendantService;
    textResource = viewContext.getTextResource(SafetyTextResource.class);
    safetyFormValidation = new SwingFormValidation();
    teachPendantComboBoxRenderer = new TeachPendantComboBoxRenderer(teachPendantService);
    initComponents();
    initHelp();
    bindToSafetyLock(safetyLock, provider);
  }

  private void initHelp() {
    viewContext.getHelpIdAssigner().assignHelpId(immiComboBox, "gui:immi_hardware");
  }


  private void initComponents() {

    WidgetFactory factory = viewContext.createWidgetFactory();


    LabelProvider<TPType> teachPendantLabelProvider = new TeachPendantLabelProvider();
    // The factory gets the same type list, but initTPComboBox replaces the model and sets the
    // renderer right after this.
    tpTypeComboBox = factory.createComboBoxWithErrorBorder(teachPendantLabelProvider, getTeachPendantTypesForComboBox());
    tpTypeComboBox.setName(TP_COMBOBOX);
    immiComboBox = new ComboBox<>();
    immiComboBox.setName(IMMI_COMBOBOX);
    JLabel imMiLabel = new JLabel(textResource.injectionMoldingMachineInterface());

    initTPComboBox();
    initImmiComboBox();

    FormBuilder formBuilder = viewContext.createFormBuilder();
    formBuilder.component(new JLabel(textResource.TeachPendant()))
               .component(tpTypeComboBox).end()
               .component(imMiLabel)
               .component(immiComboBox).end()
               .spacer().end();
    // The warning icon and description span three columns and three rows under the two selection
    // rows.
    formBuilder.label(ViewImageResource.formWarning(),
                      textResource.teachPendantAndEuromap67Description(),
                      SPAN_3_COLUMNS, SPAN_3_ROWS).end()
               .end();

    JLabel spacer = new JLabel();
    spacer.setBorder(new EmptyBorder(15, 0, 15, 0));
    formBuilder.component(spacer).end();
    // This check runs only once, at construction. The warning appears only when a TPCapable is
    // present and it requires a three-position enabling device; with no TPCapable nothing is
    // added.
    tpCapableProvider.getTPCapable().ifPresent(tpCapable -> {
      if (tpCapable.requires3PEConfigured()) {
        formBuilder.component(createNoneTPWarning(), SPAN_3_COLUMNS, SPAN_2_ROWS).end().end();
      }
    });

    JPanel hardwarePanel = formBuilder.getCardPanel(textResource.teachPendantAndEuromap67Label());

    this.setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
    this.setAlignmentX(0f);

    this.add(hardwarePanel);
    // A teach pendant change is written to the configuration, announced to every
    // SafetyChangeListener with the current safety setup, and then revalidated so the error state
    // follows the new selection.
    tpTypeComboBox.addActionListener(actionEvent -> {
      TPType selectedItem = (TPType)tpTypeComboBox.getSelectedItem();
      getConfiguration().setTeachPendant(selectedItem);
      EventNotificationService.notify(SafetyChangeListener.class,
            (listener) -> listener.safetyModified(provider.getSafetySetup()));
      safetyFormValidation.validate();
    });
    // An interface change only updates the configuration: it neither notifies listeners nor
    // revalidates.
    immiComboBox.addActionListener(actionEvent -> getConfiguration().setImmiType(((ImmiType)immiComboBox.getSelectedItem())));

  }

  private JXLabel createNoneTPWarning() {
    JXLabel warning = new JXLabel();
    warning.setLineWrap(true);
    warning.setText(textResource.noneTeachPendentSelected());
    warning.setIcon(ViewImageResource.formWarning());
    warning.setFont((new FontFactory()).getRelativeFont(URFontFactory.Style.ITALIC));
    return warning;
  }

  private void initTPComboBox() {
    ComboBoxModel<TPType> comboBoxModel = new EnumComboBoxModel<>(getTeachPendantTypesForComboBox());
    tpTypeComboBox.setModel(comboBoxModel);
    teachPendantComboBoxRenderer.setTeachPendantService(teachPendantService);
    tpTypeComboBox.setRenderer(teachPendantComboBoxRenderer);
  }

  /**
   * The result is the supported types, or an empty list when there is no TPCapable, plus the
   * configured type if that type is unsupported. A stored value therefore always has an entry to
   * show.
   */
  private TPType[] getTeachPendantTypesForComboBox() {
    List<TPType> supportedTpTypes = Arrays
          .stream(tpCapableProvider.getTPCapable().map(TPCapable::getSupportedTeachPendents).orElse(new TPType[0]))
          .collect(Collectors.toList());

    addSelectedTpTypeIfUnsupported(supportedTpTypes);

    return supportedTpTypes.toArray(new TPType[0]);
  }

  private void addSelectedTpTypeIfUnsupported(List<TPType> supportedTpTypes) {
    // This reads the configuration through the lookup service, so the service must already hold a
    // safety setup when the panel is constructed.
    SafetyMiscConfiguration configuration = getConfiguration();
    TPType selectedTpType = configuration.getTeachPendant();
    boolean teachPendantTypeUnsupported = teachPendantService.isTeachPendantTypeUnsupported(selectedTpType);
    if (teachPendantTypeUnsupported) {
      // The type is inserted at the index given by its id. That id has to fall between zero and
      // the current list size, otherwise List.add throws IndexOutOfBoundsException.
      supportedTpTypes.add(selectedTpType.getId(), selectedTpType);
    }
  }

  private void initImmiComboBox() {
    immiComboBox.setModel(createImmiModel());
    immiComboBox.setRenderer(createImmiCellRenderer());
  }

  private EnumComboBoxModel<ImmiType> createImmiModel() {
    // The model is given E12 and SPI_AN_116 explicitly, while the renderer below has text for all
    // five types.
    return new EnumComboBoxModel<>(ImmiType.class, new ImmiType[] {ImmiType.E12, ImmiType.SPI_AN_116});
  }

  private EnumListCellRenderer<ImmiType> createImmiCellRenderer() {
    // All five constants are mapped, so a configured value that is not in the model still renders
    // with a readable label.
    Map<ImmiType, String> map = new EnumMap<>(ImmiType.class);
    map.put(ImmiType.NOT_PRESENT, textResource.None());
    map.put(ImmiType.E67, textResource.euromap67());
    map.put(ImmiType.E12, textResource.euromap12());
    map.put(ImmiType.SPI_AN_146, textResource.spiAn146());
    map.put(ImmiType.SPI_AN_116, textResource.spiAn116());
    return new EnumListCellRenderer<>(map);
  }

  private void bindToSafetyLock(SafetyLock lock, SafetySettingsLookupService provider) {
    // Both combo boxes are registered with a listener built on the lock and the lookup service,
    // and that listener is then attached to the lock.
    DefaultSafetyLockListener safetyLockListener = new DefaultSafetyLockListener(lock, provider);
    safetyLockListener.addComponent(tpTypeComboBox);
    safetyLockListener.addComponent(immiComboBox);

    lock.addSafetyLockListener(safetyLockListener);
  }

  /**
   * The component is looked up on every call and never cached, so the panel always works on the
   * lookup service's current setup.
   */
  private SafetyMiscConfiguration getConfiguration() {
    return provider.getSafetyComponent(SafetyMiscConfiguration.class);
  }

  /**
   * Each model is rebuilt before its selection is set, so the teach pendant list reflects current
   * support and includes any unsupported configured type before that type is selected.
   */
  private void updateComboBoxes() {
    SafetyMiscConfiguration configuration = getConfiguration();

    initTPComboBox();
    tpTypeComboBox.setSelectedItem(configuration.getTeachPendant());

    initImmiComboBox();
    immiComboBox.setSelectedItem(configuration.getImmiType());
    
  }

  ComboBox<TPType> getTpTypeComboBox() {
    return tpTypeComboBox;
  }

  ComboBox<ImmiType> getImmiComboBox() {
    return this.immiComboBox;
  }

  public void bindFormValidation(UpdateParentWithFormState formStatus) {
    // Existing listeners and validators are cleared first, so repeated calls through resetUI do
    // not stack duplicate validators or listeners.
    safetyFormValidation.clearForm();
    safetyFormValidation.addFormListener(formStatus);

    addTeachPendantValidation();

    // Validation runs at once, so the parent receives the form state without waiting for a user
    // change.
    safetyFormValidation.validate();
  }

  private void addTeachPendantValidation() {
    TeachPendantValidator teachPendantValidator = new TeachPendantValidator(tpTypeComboBox, textResource, teachPendantService);
    safetyFormValidation.addErrorValidation(tpTypeComboBox, teachPendantValidator);
  }

  public void resetUI(UpdateParentWithFormState formStatus) {
    // The combo boxes are refreshed before validation is rebound, so the first validation sees the
    // reloaded selection.
    updateComboBoxes();
    bindFormValidation(formStatus);
  }
}
