/*
 * A passive Swing view for the tool orientation safety limit. The presenter pushes data into it
 * through the ToolOrientationView setters. User edits flow back because every input widget is
 * built with the presenter, and some also get the binder. The right column holds two bordered
 * cards, one for the limit (feature, safety mode, deviation) and one for the tool (TCP and
 * spherical orientation offset). The shared 3D panel fills the centre. activate and deactivate
 * switch the 3D panel and the presenter on and off together. Widget fields are assigned in
 * initComponents, which can run more than once.
 */
package com.ur.safety.toolorientation.framework;

import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.polyscope.tcp.TCP;
import com.ur.polyscope.viewfacade.lang.ShowIcon;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.canvasbehavior.UpdateZoomInCanvas;
import com.ur.polyscope.visualizer.canvasbehavior.ViewBehaviorWrapper;
import com.ur.polyscope.visualizer.canvasbehavior.ZoomRenderer;
import com.ur.polyscope.visualizer.geomfeature.FeaturesLookup;
import com.ur.polyscope.visualizer.geomfeature.GeomFeature;
import com.ur.safety.Safety;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.Settings;
import com.ur.safety.boundaries.externalapi.ElementDefinitionState;
import com.ur.safety.boundaries.infrastructure.Boundaries3DViewPanel;
import com.ur.safety.boundaries.infrastructure.BoundariesPanelImpl;
import com.ur.safety.toolorientation.externalapi.SphericalAngleCoordinates;
import com.ur.safety.toolorientation.externalapi.ToolOrientationBinder;
import com.ur.safety.toolorientation.externalapi.ToolOrientationPresenter;
import com.ur.safety.toolorientation.externalapi.ToolOrientationView;
import com.ur.safety.util.domain.UpdateParentWithFormState;
import com.ur.safety.util.externalapi.CoordinateValues;
import com.ur.safety.util.infrastructure.ActivatablePanel;
import com.ur.safety.util.infrastructure.SelectFeature;
import com.ur.safety.util.infrastructure.SelectSafetyLimit;
import com.ur.safety.util.infrastructure.SelectTCP;
import com.ur.safety.util.infrastructure.SetCoordinates;
import com.ur.safety.util.infrastructure.SetDeviation;
import com.ur.swing.FormBuilder;
import com.ur.swing.RenderingStrategy;
import com.ur.swing.ViewContext;
import com.ur.swing.WidgetFactory;
import com.ur.swing.g5.CardBorder;
import com.ur.swing.help.HelpIdAssigner;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.inject.Inject;
import javax.inject.Named;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ToolOrientationPanel extends ActivatablePanel implements ToolOrientationView {

    private final ToolOrientationPresenter presenter;
    private final ToolOrientationBinder binder;
    private final ViewContext viewContext;
    private final SafetyTextResource text;
    private final Boundaries3DViewPanel view3DPanel;
    /**
     * Receives validation events from the deviation field and reports the form's state through the
     * injected ShowIcon.
     */
    private final UpdateParentWithFormState formStatus;


    private SelectFeature toolFeatures;
    private SelectSafetyLimit toolSafetyMode;
    private SetDeviation deviation;
    
    private SelectTCP tcpSelection;
    private SetCoordinates<SphericalAngleCoordinates> orientationOffsetCoordinates;

    private final HelpIdAssigner helpIdAssigner;

    private final RenderingStrategy strategy;
    private FeaturesLookup featuresLookup;
    /**
     * Set once the zoom renderer has been installed on the 3D canvas, so that later initComponents
     * calls don't install it again.
     */
    private boolean zoomBehaviorInstalled;

    @Inject
    public ToolOrientationPanel(ToolOrientationPresenter presenter, ToolOrientationBinder binder, ViewContext viewContext, Boundaries3DViewPanel view3DPanel,
                                HelpIdAssigner helpIdAssigner, @Named("tcp-renderer") RenderingStrategy strategy, FeaturesLookup featuresLookup,
                                @Safety ShowIcon showIcon) {
        this.presenter = presenter;
        this.binder = binder;
        this.viewContext = viewContext;
        text = viewContext.getTextResource(SafetyTextResource.class);
        this.view3DPanel = view3DPanel;
        this.helpIdAssigner = helpIdAssigner;
        this.strategy = strategy;
        this.featuresLookup = featuresLookup;
        formStatus = new UpdateParentWithFormState(showIcon, this);

        // Widgets are built before the presenter is given this view, so that any setter call it
        // makes reaches fields that are not null.
        initComponents(viewContext);

        presenter.setView(this);
    }

    @Override
    public void activate() {
        // In development mode the whole layout is rebuilt on each activation. removeAll drops the
        // old children first, so the panels are not added twice.
        if (Settings.isRunningInDevelopmentMode()) {
            this.removeAll();
            initComponents(viewContext);
        }
        view3DPanel.setActive(true);
        // The 3D view is handed over again on each activation, before presenter.activate, so the
        // presenter has it while activating.
        presenter.set3DView(view3DPanel);
        presenter.activate();
    }

    @Override
    public void deactivate() {
        // The 3D panel is shared with other boundary screens, so it is marked inactive when this
        // screen leaves.
        view3DPanel.setActive(false);
        presenter.deactivate();
    }

    private void initComponents(ViewContext viewContext) {
        setBackground(BoundariesPanelImpl.BETWEEN_CARD_COLOR);
        setBorder(BorderFactory.createEmptyBorder());
        setLayout(new BorderLayout(5, 5));
        WidgetFactory widgetFactory = viewContext.createWidgetFactory();

        // The deviation field reports its validation results to formStatus, which keeps the
        // screen's form-state indicator up to date.
        deviation = new SetDeviation(presenter, binder);
        deviation.addValidationListener(formStatus);

        toolFeatures = new SelectFeature(presenter, widgetFactory, text);

        // Only the modes from valuesForTool are offered, not every SafetyLimitMode.
        toolSafetyMode = new SelectSafetyLimit(presenter, widgetFactory, SafetyLimitMode.valuesForTool());

        // Three rows: the feature selector under the restrictions label, the safety mode selector
        // under the deviation header, and then the deviation field itself.
        JPanel limitProperties = viewContext.createFormBuilder()
                .components(toolFeatures)
                .label(text.safetyHeaderRestrictions())
                .end()

                .components(toolSafetyMode)
                .label(text.safetyHeaderDeviation())
                .end()

                .components(deviation)
                .getPanel();

        // Padding of 10 px on the top, left and right, and none at the bottom.
        limitProperties.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

        tcpSelection = new SelectTCP(presenter, viewContext, strategy);

        orientationOffsetCoordinates = new SetCoordinates<>(SphericalAngleCoordinates.class, presenter, binder, widgetFactory);

        // Each row spans 3 columns, so the TCP selector and the coordinate fields use the full
        // width of the card.
        JPanel offsetProperties = viewContext.createFormBuilder()
                .components(tcpSelection, FormBuilder.PanelConstraints.SPAN_3_COLUMNS)
                .label(text.editOrientation(), FormBuilder.PanelConstraints.SPAN_3_COLUMNS)
                .end()

                .components(orientationOffsetCoordinates, FormBuilder.PanelConstraints.SPAN_3_COLUMNS)
                .getPanel();

        JPanel rightSideView = new JPanel(new BorderLayout(0, 5));
        // BorderLayout.EAST uses the preferred width and stretches the height, so only the 320 px
        // width matters and the -1 height is never used.
        rightSideView.setMinimumSize(new Dimension(320, -1));
        rightSideView.setPreferredSize(new Dimension(320, -1));
        rightSideView.setBackground(BoundariesPanelImpl.BETWEEN_CARD_COLOR);

        // The local variables are reassigned to the bordered wrappers, so the help ids assigned
        // below attach to the whole cards, not to the inner forms.
        rightSideView.add(limitProperties = wrapWithCardBorder(limitProperties, text.limitProperties()), BorderLayout.CENTER);
        rightSideView.add(offsetProperties = wrapWithCardBorder(offsetProperties, text.toolProperties()), BorderLayout.SOUTH);

        // The 3D panel and its canvas outlive a rebuild, so without this guard each
        // development-mode activation would stack another ZoomRenderer and another
        // UpdateZoomInCanvas task on the canvas.
        if (!zoomBehaviorInstalled) {
            ViewBehaviorWrapper wrapper = new ViewBehaviorWrapper(featuresLookup);
            RobotCanvas3D robotCanvas3D = view3DPanel.getRobotCanvas3D();
            robotCanvas3D.addJ3DComponent(new ZoomRenderer(robotCanvas3D.getComponent(), wrapper));
            // alwaysRun keeps the zoom state updated on the canvas's own cycle, not only when this
            // screen changes.
            robotCanvas3D.alwaysRun(new UpdateZoomInCanvas(wrapper));
            zoomBehaviorInstalled = true;
        }

        // Each rebuild replaces the shared 3D panel's border with this screen's title.
        view3DPanel.setBorder(new CardBorder(text.Robot()));

        add(rightSideView, BorderLayout.EAST);
        add(view3DPanel, BorderLayout.CENTER);
        helpIdAssigner.assignHelpId(view3DPanel, "gui:installation_safety_boundaries_3d_view");
        helpIdAssigner.assignHelpId(limitProperties, "gui:installation_safety_tool_limit_properties");
        helpIdAssigner.assignHelpId(offsetProperties, "gui:installation_safety_tool_properties");
    }

    /**
     * Wraps any form panel in a titled CardBorder. The parameter name is reused even for the tool
     * properties card.
     */
    private JPanel wrapWithCardBorder(JPanel limitProperties, String title) {
        JPanel limitPropertiesPanel = new JPanel(new BorderLayout());
        limitPropertiesPanel.setBorder(new CardBorder(title));
        limitPropertiesPanel.add(limitProperties, BorderLayout.CENTER);
        return limitPropertiesPanel;
    }

    @Override
    public void setAvailableFeatures(Iterable<SpatialFeature> features) {
        toolFeatures.setFeatures(features);
    }

    @Override
    public void setLimitProperties(GeomFeature feature, SafetyLimitMode limitMode, double currentDeviation) {
        // A single presenter call sets the selected feature, the mode and the deviation value
        // together, so the three widgets are updated from one consistent set of data.
        toolFeatures.setSelection(feature);
        toolSafetyMode.setSafetyMode(limitMode);
        deviation.setValue(currentDeviation);
    }

    @Override
    public void setSelectedFeatureState(ElementDefinitionState state) {
        toolFeatures.setSelectedFeatureState(state);
    }

    @Override
    public void setTCPList(Iterable<TCP> tcps) { tcpSelection.setTCPs(tcps); }

    @Override
    public void selectTCP(SelectTCP.Definition customOption) { tcpSelection.setSelection(customOption); }

    @Override
    public void selectTCP(TCP tcp) { tcpSelection.setSelection(tcp); }

    @Override
    public void setCoordinates(CoordinateValues<SphericalAngleCoordinates> values) {
        orientationOffsetCoordinates.setCoordinate(values);
    }

    @Override
    public void setEnabledSelectFeature(boolean enable) {
        // Selection and synchronization are enabled separately, so the presenter can allow one
        // without the other.
        toolFeatures.setEnabledSelection(enable);
    }

    @Override
    public void setEnabledSynchronizeFeature(boolean enable) {
        toolFeatures.setEnabledSynchronization(enable);
    }

    @Override
    public void setEnabledSelectSafetyMode(boolean enable) {
        toolSafetyMode.setEnabled(enable);
    }

    @Override
    public void setEnabledChangeDeviation(boolean enable) {
        deviation.setEnabled(enable);
    }

    @Override
    public void setEnabledSelectTCP(boolean enable) {
        tcpSelection.setEnabled(enable);
    }

    @Override
    public void setTCPSynchronizationPossible(boolean enable) {
        // This does not enable or disable the selector itself; that is setEnabledSelectTCP.
        tcpSelection.setSynchronizationPossible(enable);
    }

    @Override
    public void setEnabledSetCoordinates(boolean enable) {
        orientationOffsetCoordinates.setEnabled(enable);
    }

}
