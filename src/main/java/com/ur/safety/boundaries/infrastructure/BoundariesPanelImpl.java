/*
 * Swing screen for editing safety boundary planes. It shows a list of planes, a properties form
 * and a 3D robot view, and it acts as a passive view: user input goes to BoundariesPresenter, and
 * the presenter pushes state back through the BoundariesView setters that fill and enable the
 * widgets. The constructor builds every widget and only then registers the panel with the
 * presenter. activate and deactivate switch the 3D view and the presenter on and off together. The
 * validation state of the displacement field is collected in UpdateParentWithFormState, and
 * getStatus and the status listeners read it from there.
 */
package com.ur.safety.boundaries.infrastructure;

import static com.ur.swing.FormBuilder.PanelConstraints.SPAN_2_COLUMNS;
import static java.util.Arrays.asList;
import static java.util.Collections.singleton;

import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.polyscope.safety.position.ElbowPosition;
import com.ur.polyscope.viewfacade.lang.Errorable;
import com.ur.polyscope.viewfacade.lang.ShowIcon;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.canvasbehavior.UpdateZoomInCanvas;
import com.ur.polyscope.visualizer.canvasbehavior.ViewBehaviorWrapper;
import com.ur.polyscope.visualizer.canvasbehavior.ZoomRenderer;
import com.ur.polyscope.visualizer.element.VisualizerElementType;
import com.ur.polyscope.visualizer.geomfeature.FeaturesLookup;
import com.ur.safety.Safety;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.boundaries.externalapi.BoundariesPresenter;
import com.ur.safety.boundaries.externalapi.BoundariesView;
import com.ur.safety.boundaries.externalapi.BoundaryInputBinder;
import com.ur.safety.boundaries.externalapi.BoundaryPlaneProperties;
import com.ur.safety.boundaries.externalapi.ElementDefinitionState;
import com.ur.safety.util.domain.UpdateParentWithFormState;
import com.ur.safety.util.infrastructure.SelectFeature;
import com.ur.safety.util.infrastructure.SelectSafetyLimit;
import com.ur.safety.workpiece.infrastructure.EditNameView;
import com.ur.safety.workpiece.infrastructure.NameLengthValidationStrategy;
import com.ur.swing.ViewContext;
import com.ur.swing.WidgetFactory;
import com.ur.swing.g5.CardBorder;
import com.ur.swing.help.HelpIdAssigner;
import com.ur.swing.number.NumberField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

@Singleton
public class BoundariesPanelImpl extends BoundariesPanel implements BoundariesView {
    
    /**
     * Builds component names of the form "Edit.<constant>.BoundariesPanelImpl", so NUMBER_FIELD
     * gives "Edit.NUMBER_FIELD.BoundariesPanelImpl". A null argument puts a random UUID in the
     * middle instead, so every such call yields a different name.
     */
    public enum SetCoordinates {

        NUMBER_FIELD;

        public <E extends Enum> String componentNameFor(E type) {
            return "Edit."
                    + (type != null ? type.name() : UUID.randomUUID().toString())
                    + '.'
                    + BoundariesPanelImpl.class.getSimpleName();
        }
    }

    /**
     * Component names that end with the panel's simple class name. Those used below are passed to
     * setName, so the components can be found by name.
     */
    public static final String PLANES_PANEL = "PlanesPanel." + BoundariesPanelImpl.class.getSimpleName();
    public static final String SAFETY_PLANES_LIST = "SafetyPlanesList." + BoundariesPanelImpl.class.getSimpleName();
    public static final String FEATURES_COMBO_BOX = "FeaturesComboBox." + BoundariesPanelImpl.class.getSimpleName();
    public static final String DEVIATION_INPUT = "DeviationInputText." + BoundariesPanelImpl.class.getSimpleName();
    public static final String SAFETY_MODES_COMBO_BOX = "SafetyModesComboBox." + BoundariesPanelImpl.class.getSimpleName();
    public static final String DISPLACEMENT_FIELD = "DISPLACEMENT." + BoundariesPanelImpl.class.getSimpleName();
    public static final String G5_BOUNDARIES_PANEL = "G5BoundariesPanel" + BoundariesPanelImpl.class.getSimpleName() ;
    public static final String SHOW_BOUNDARY_LIMITS_ACTION = "ShowBoundaryLimitsAction." + BoundariesPanelImpl.class.getSimpleName();
    public static final String RESTRICT_TOOL_FLANGE_CHECKBOX = "RestrictToolFlangeCheckbox." + BoundariesPanelImpl.class.getSimpleName();

    /**
     * Taken from the look-and-feel defaults when the class loads; UIManager returns null if the
     * key is not defined.
     */
    public static final Color BETWEEN_CARD_COLOR = UIManager.getColor("CardPanel.background");
    
    /**
     * Gathers the validation state that the displacement field reports through its
     * "validationLevel" property. It passes that state to the parent's icon and answers getStatus.
     */
    private final UpdateParentWithFormState formStatus;
    private final BoundariesPresenter presenter;
    private final BoundaryInputBinder binder;
    private final SafetyTextResource text;

    private final BoundaryPlaneRenderer planeRenderer;
    private final Boundaries3DViewPanel view3DPanel;
    private final ElbowSphereVisualizer elbowSphereVisualizer;

    /**
     * Assigned once inside initComponents, which the constructor runs before handing the view to
     * the presenter.
     */
    private RenamePlane renamePlane;
    private SafetyPlanes safetyPlanes;
    private SelectFeature planeFeatures;
    private SelectSafetyLimit planeSafetyMode;
    private SetDisplacement displacement;
    private JCheckBox checkElbow;
    private JCheckBox checkFlange;
    private JPanel planesPanel;
    private final HelpIdAssigner helpIdAssigner;
   private FeaturesLookup featuresLookup;

    @Inject
    public BoundariesPanelImpl(
            BoundariesPresenter presenter,
            BoundaryInputBinder binder,
            ViewContext view,
            @Safety ShowIcon showIconForParent,
            BoundaryPlaneRenderer planeRenderer,
            Boundaries3DViewPanel view3DPanel,
            Provider<ElbowPosition> elbowPositionProvider,
            FeaturesLookup featuresLookup) {
        
        this.presenter = presenter;
        this.binder = binder;
        this.text = view.getTextResource(SafetyTextResource.class);
        this.planeRenderer = planeRenderer;
        this.formStatus = new UpdateParentWithFormState(showIconForParent, this);
        this.view3DPanel = view3DPanel;
        this.elbowSphereVisualizer = new ElbowSphereVisualizer(elbowPositionProvider);
        this.helpIdAssigner = view.getHelpIdAssigner();
        this.featuresLookup = featuresLookup;
        setName(G5_BOUNDARIES_PANEL);
        // initComponents reads presenter, binder, text, planeRenderer, formStatus, view3DPanel,
        // elbowSphereVisualizer, helpIdAssigner and featuresLookup, so it must follow those
        // assignments. presenter.setView comes last so that any callback from the presenter finds
        // the widgets already built.
        initComponents(view);
        presenter.setView(this);
    }

    @Override
    public void activate() {
        // The 3D view is activated and handed to the presenter before presenter.activate runs, so
        // the presenter has the view while it activates.
        view3DPanel.setActive(true);
        presenter.set3DView(view3DPanel);
        presenter.activate();
    }

    @Override
    public void deactivate() {
        view3DPanel.setActive(false);
        presenter.deactivate();
    }
    
    /**
     * Lays out a right-hand column 320 pixels wide, with the plane list card above the properties
     * card, and puts the 3D view in the centre so it takes the remaining space.
     */
    private void initComponents(ViewContext view) {

        WidgetFactory widgetFactory = view.createWidgetFactory();
        
        setBackground(BETWEEN_CARD_COLOR);
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // The BorderLayout gaps leave 5 pixels between the right column and the 3D view.
        setLayout(new BorderLayout(5, 5)) ;
        
        this.safetyPlanes = new SafetyPlanes(widgetFactory);
        this.renamePlane = new RenamePlane(widgetFactory, text);
        this.planeFeatures = new SelectFeature(presenter, widgetFactory, text);
        this.planeSafetyMode = new SelectSafetyLimit(presenter, widgetFactory, SafetyLimitMode.valuesForPlane());
        // SetDisplacement registers formStatus as a property listener in its constructor, so
        // formStatus must already be set, as it is in the constructor.
        this.displacement = new SetDisplacement(binder);

        this.checkElbow = widgetFactory.createCheckBox(text.safetyHeaderRestrictElbow());
        checkElbow.addActionListener(restrictElbowListener());
        this.checkFlange = widgetFactory.createCheckBox(text.safetyHeaderRestrictFlange());
        checkFlange.addActionListener(restrictFlangeListener());
        checkFlange.setName(RESTRICT_TOOL_FLANGE_CHECKBOX);

        // Rows of the properties form in display order: name, feature choice, restriction mode,
        // displacement field, then the elbow and flange checkboxes. Every row spans two columns
        // except the displacement field.
        JPanel boundaryPlaneProperties = view.createFormBuilder()
                    .component(renamePlane.panel, SPAN_2_COLUMNS).end().end()

                    .components(planeFeatures, SPAN_2_COLUMNS)
                    .label(text.safetyHeaderRestrictions(), SPAN_2_COLUMNS).end()
                    .components(planeSafetyMode, SPAN_2_COLUMNS)
                    .label(text.safetyHeaderDisplacement(), SPAN_2_COLUMNS).end()
                    .component(displacement.field).end()

                    .component(checkElbow, SPAN_2_COLUMNS).end()
                    .component(checkFlange, SPAN_2_COLUMNS).end()

                    .getPanel();
        
        boundaryPlaneProperties.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

        this.planesPanel = new JPanel(new BorderLayout());
        planesPanel.add(safetyPlanes.list);
        planesPanel.setName(PLANES_PANEL);
        planesPanel.setBorder(new CardBorder(text.safetyTabPlanes()));

        JPanel propertiesPanel = new JPanel(new BorderLayout());
        propertiesPanel.add(boundaryPlaneProperties, BorderLayout.CENTER);
        propertiesPanel.setBorder(new CardBorder(text.properties()));
        // In the SOUTH slot of rightSideView this card keeps its preferred height of 350, and the
        // plane list card above it gets whatever height is left.
        propertiesPanel.setPreferredSize(new Dimension(320, 350)) ;
        
        JPanel rightSideView = new JPanel(new BorderLayout(0, 5));
        // BorderLayout sizes an EAST component by its preferred width and stretches its height, so
        // only the 320 width takes effect here.
        rightSideView.setMinimumSize(new Dimension(320, -1));
        rightSideView.setPreferredSize(new Dimension(320, -1));
        rightSideView.setBackground(BETWEEN_CARD_COLOR);
        rightSideView.add(planesPanel, BorderLayout.CENTER);
        rightSideView.add(propertiesPanel, BorderLayout.SOUTH);
        add(rightSideView, BorderLayout.EAST);

        RobotCanvas3D canvas3D = view3DPanel.getRobotCanvas3D();
        // Besides the listed robot elements, the canvas also draws the elbow sphere, whose
        // visibility setShowElbowSphere switches.
        canvas3D.showElements(asList(VisualizerElementType.PAYLOAD_COG, VisualizerElementType.TCP), 
                              singleton(elbowSphereVisualizer));
        add(view3DPanel, BorderLayout.CENTER);
        
        // The ZoomRenderer and the always-run UpdateZoomInCanvas task both receive this same
        // wrapper instance.
        ViewBehaviorWrapper wrapper = new ViewBehaviorWrapper(featuresLookup);
        canvas3D.addJ3DComponent(new ZoomRenderer(canvas3D.getComponent(), wrapper));
        canvas3D.alwaysRun(new UpdateZoomInCanvas(wrapper));


        view3DPanel.setBorder(new CardBorder(text.Robot()));
        helpIdAssigner.assignHelpId(planesPanel, "gui:installation_safety_boundaries_select_boundary") ;
        helpIdAssigner.assignHelpId(view3DPanel, "gui:installation_safety_boundaries_3d_view") ;
        helpIdAssigner.assignHelpId(propertiesPanel, "gui:installation_safety_safety_plane_configuration") ;
    }

    /**
     * The checkbox state is read when the event fires. JCheckBox.setSelected fires no ActionEvent,
     * so when setPlaneProperties updates the boxes, nothing is echoed back to the presenter.
     */
    private ActionListener restrictElbowListener() {
        return e -> presenter.setElbowRestricted(checkElbow.isSelected());
    }

    private ActionListener restrictFlangeListener() {
        return e -> presenter.setFlangeRestricted(checkFlange.isSelected());
    }
        
    /**
     * Replaces the whole list content, then refreshes the counter in the card title.
     */
    @Override
    public void setBoundariesList(Iterable<BoundariesPresenter.UIBoundary> safetyPlanes) {    
        this.safetyPlanes.setAvailablePlanes(safetyPlanes);
        updatePlanesCounter();
    }
    
    @Override
    public void addSafetyPlane(BoundariesPresenter.UIBoundary safetyPlane) {
        this.safetyPlanes.addSafetyPlane(safetyPlane);
        updatePlanesCounter();
    }
    
    @Override
    public void setSelectedSafetyPlane(BoundariesPresenter.UIBoundary selectedUIBoundary) {    
        this.safetyPlanes.setSelectSafetyPlane(selectedUIBoundary);
        updatePlanesCounter();
    }

    /**
     * The count comes from the presenter, not from the list model, so the add-plane row is never
     * counted. With three planes the title reads "<planes title> (3 of 8)". A new border is set on
     * each call.
     */
    private void updatePlanesCounter() {
        int countOfPlanes = this.safetyPlanes.getSafetyPlaneCount();
        planesPanel.setBorder(new CardBorder(text.safetyTabPlanes() + " (" + countOfPlanes + " of 8)"));
    }
    
    /**
     * Fills every form widget from the selected plane. The displacement field is rebound to the
     * trigger support when the mode is TRIGGER and to the plane support for any other mode. The
     * repaint makes the list cells draw again with the new state.
     */
    @Override
    public void setPlaneProperties(BoundaryPlaneProperties boundaryPlaneProperties) {
        this.renamePlane.setName(boundaryPlaneProperties.getName());
        this.planeFeatures.setSelection(boundaryPlaneProperties.getFeature());
        this.planeSafetyMode.setSafetyMode(boundaryPlaneProperties.getSafetyLimitMode());
        this.displacement.setValue(boundaryPlaneProperties.getDisplacement());
        if (boundaryPlaneProperties.getSafetyLimitMode() == SafetyLimitMode.TRIGGER) {
            this.displacement.setTriggerBoundaryDisplacement();
        } else {
            this.displacement.setPlaneBoundaryDisplacement();
        }
        this.checkElbow.setSelected(boundaryPlaneProperties.isElbowChecked());
        this.checkFlange.setSelected(boundaryPlaneProperties.isFlangeChecked());
        planesPanel.repaint();
    }
    
    @Override
    public void setAvailableFeatures(Iterable<SpatialFeature> availableFeatures) {
        this.planeFeatures.setFeatures(availableFeatures);
    }
    
    @Override
    public void setSelectedFeatureState(ElementDefinitionState definedState) {
        this.planeFeatures.setSelectedFeatureState(definedState);
    }
    
    @Override
    public int getNumberOfSafetyPlanesShowing() {
        return 0;
    }
    
    @Override
    public void setShowElbowSphere(boolean showElbowSphere) {
        elbowSphereVisualizer.setVisible(showElbowSphere);
    }

    @Override
    public void updateBoundaryPlaneToleranceLabel(SafetyLimitMode safetyMode) {

    }

    /**
     * The list and the renderer both get the enabled state. In the list it decides whether the
     * add-plane row is shown.
     */
    @Override
    public void setEnabledAddRemovePlanes(boolean enableState) {
        this.safetyPlanes.setEnabled(enableState);
        planeRenderer.setEnabled(enableState);
        updatePlanesCounter();
    }
    
    @Override
    public void setEnabledRenamePlane(boolean enabled) {
        this.renamePlane.setEnabled(enabled);
    }

    @Override
    public void setEnabledSelectFeature(boolean enabled) {
        this.planeFeatures.setEnabledSelection(enabled);
    }

    @Override
    public void setEnabledSynchronizeFeature(boolean enabled) {
        this.planeFeatures.setEnabledSynchronization(enabled);
    }

    @Override
    public void setEnabledSelectSafetyMode(boolean enabled) {
        this.planeSafetyMode.setEnabled(enabled);
    }

    @Override
    public void setEnabledChangeOffset(boolean enabled) {
        this.displacement.setEnabled(enabled);
    }

    @Override
    public void setEnabledElbowRestriction(boolean enabled) {
        this.checkElbow.setEnabled(enabled);
    }

    @Override
    public void setEnabledFlangeRestriction(boolean enabled) {
        this.checkFlange.setEnabled(enabled);
    }

    /**
     * This status reflects only what formStatus has collected, which is the displacement field's
     * validation here.
     */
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
     * Inner class, so that each name edit that EditNameView passes to updateName goes straight to
     * the presenter. Names are checked with the name-length strategy.
     */
    private class RenamePlane extends EditNameView {

        public RenamePlane(WidgetFactory widgetFactory, SafetyTextResource text) {
            super(widgetFactory, new NameLengthValidationStrategy(text));
        }
        @Override
        protected void updateName(String text) {
            presenter.setName(text);
        }
    }
    
    /**
     * The list model holds UIBoundary entries, and the ADD_PLANE sentinel is appended last while
     * editing is enabled and the presenter allows more planes. selectedIndex records the row this
     * view last treated as selected. It lets a first click on a row select that plane, while a
     * click on the row that is already selected runs the action under the pointer.
     */
    private class SafetyPlanes extends MouseAdapter {

        final JList list;
        private final DefaultListModel model;
        private int selectedIndex = -1;
        private boolean enabledForEdit;

        public SafetyPlanes(WidgetFactory widgetFactory) {
            list = widgetFactory.createList();
            list.setName(SAFETY_PLANES_LIST);
            list.setCellRenderer(planeRenderer);
            model = new DefaultListModel();
            list.setModel(model);
            list.addMouseListener(this);
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }

        /**
         * Clears and refills the model, re-adds the sentinel if allowed, and then takes
         * selectedIndex from whatever the list now reports as selected.
         */
        void setAvailablePlanes(Iterable<BoundariesPresenter.UIBoundary> planes) {
            model.removeAllElements();
            for (BoundariesPresenter.UIBoundary each : planes) {
                model.addElement(each);
            }
            showAddPlaneOption();
            selectedIndex = list.getSelectedIndex();
        }

        /**
         * Expects the sentinel to be the last element, and inserts before it. With [A, B, ADD],
         * size 3, C goes to index 2, giving [A, B, C, ADD], and index 4 - 2 = 2 selects C.
         * showAddPlaneOption then drops the sentinel if no more planes may be added.
         */
        public void addSafetyPlane(BoundariesPresenter.UIBoundary safetyPlane) {
            model.insertElementAt(safetyPlane, model.getSize()-1) ;
            list.setSelectedIndex(model.getSize() -2);
            selectedIndex = model.getSize() - 2;
            showAddPlaneOption();
        }

        /**
         * An empty model is skipped, because locationToIndex returns the nearest cell, or -1 when
         * there are no cells. A click below the last row therefore counts as a click on that row.
         */
        @Override
        public void mouseReleased(MouseEvent e) {
            if (model.isEmpty()) return ;

            int index = list.locationToIndex(e.getPoint());
            Object selection = list.getModel().getElementAt(index);

            // A click on the sentinel asks the presenter to add a plane. The new row arrives later
            // through addSafetyPlane or setBoundariesList.
            if (selection == BoundaryPlaneRenderer.ADD_PLANE) {
                presenter.addSafetyPlane();
            } else if (selectedIndex != index) {
                BoundariesPresenter.UIBoundary selectPlane = (BoundariesPresenter.UIBoundary) selection;
                presenter.selectSafetyPlane(selectPlane);
                selectedIndex = index;
                if (planeRenderer.getAction(e.getPoint()) == BoundaryPlaneRenderer.Action.SHOW) {
                    presenter.toggleVisible();
                }
            } else if (selection instanceof BoundariesPresenter.UIBoundary) {
                BoundariesPresenter.UIBoundary selectPlane = (BoundariesPresenter.UIBoundary) selection;
                switch (planeRenderer.getAction(e.getPoint())) {
                    case SELECT:
                        selectedIndex = index;
                        presenter.selectSafetyPlane(selectPlane);
                        break;
                    case DELETE_SAFETY_PLANE:
                        presenter.removeSafetyPlane();
                        break;
                    case SHOW:
                        presenter.toggleVisible();
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * indexOf yields -1 when the plane is not in the model. The true argument scrolls the list
         * so the selected row is visible.
         */
        public void setSelectSafetyPlane(BoundariesPresenter.UIBoundary selectUIBoundary) {
            selectedIndex = model.indexOf(selectUIBoundary);
            list.setSelectedValue(selectUIBoundary, true);
        }

        public void setEnabled(boolean enabled) {
            this.enabledForEdit = enabled;
            showAddPlaneOption();
        }

        /**
         * The contains check keeps the sentinel from being added twice, and removeElement does
         * nothing when it is absent. Because addElement appends, the sentinel stays last, which
         * addSafetyPlane relies on.
         */
        private void showAddPlaneOption() {
            if (enabledForEdit && presenter.canAddMore()) {
                if(! model.contains(BoundaryPlaneRenderer.ADD_PLANE)) {
                    model.addElement(BoundaryPlaneRenderer.ADD_PLANE);
                }
            } else {
                model.removeElement(BoundaryPlaneRenderer.ADD_PLANE);
            }
        }

        /**
         * Compares by identity, so the caller must pass the same UIBoundary instance the list
         * holds.
         */
        public boolean isSelected(BoundariesPresenter.UIBoundary plane) {
            if(list.getSelectedValue() == plane) {
                return true ;
            } else {
                return false ;
            }
        }

        private int getSafetyPlaneCount() {
            return presenter.getSafetyPlaneCount();
        }
    }

    /**
     * Owns the displacement NumberField. Its action events are forwarded to the presenter as an
     * offset, and its validation changes go to formStatus. The field starts at 0.0 and bound to
     * the plane displacement support.
     */
    private class SetDisplacement implements ActionListener {

        final NumberField field;
        private final BoundaryInputBinder binder;

        public SetDisplacement(BoundaryInputBinder binder) {
            this.binder = binder;
            this.field = new NumberField();
            field.setUnitWidth(70);
            field.addActionListener(this);
            field.setName(DISPLACEMENT_FIELD);
            binder.bindPlaneDisplacementSupport(field);
            field.addPropertyChangeListener("validationLevel", formStatus);
            setValue(0.0);
        }
        
        /**
         * Rebinding swaps which displacement support the binder applies to the same field.
         * setPlaneProperties chooses between the two methods by safety mode.
         */
        public void setPlaneBoundaryDisplacement() {
            binder.bindPlaneDisplacementSupport(field);
        }

        public void setTriggerBoundaryDisplacement() {
            binder.bindTriggerDisplacementSupport(field);
        }

        /**
         * Uses Double's string form, so 12.5 becomes "12.5" and 0.0001 becomes "1.0E-4".
         */
        public void setValue(double value) {
            field.setText(value + "");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Passes the field's last valid value as text to the presenter, which does the
            // parsing; a text the field marks as an error never reaches it.
            presenter.setOffset(field.getValue() + "");
        }

        /**
         * Only the number field is disabled; the displacement label in the form stays as it is.
         */
        public void setEnabled(boolean enabled) {
            this.field.setEnabled(enabled);
        }
    }
    
}
