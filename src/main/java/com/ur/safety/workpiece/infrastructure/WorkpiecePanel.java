/*
 * Builds and runs the Swing screen where the safety tool positions (workpieces) are edited: a list
 * of workpieces, a properties form (name, radius, TCP choice, center coordinates) and a 3D robot
 * view showing the tool spheres. User input flows from the inner widget classes into the shared
 * WorkpiecePresenter, and the presenter pushes state back through the WorkpieceView setters, which
 * update the widgets. The constructor builds every widget before handing the panel to the
 * presenter, and activate/deactivate switch both the 3D panel and the presenter on and off
 * together.
 */
package com.ur.safety.workpiece.infrastructure;

import com.ur.math.Length;
import com.ur.polyscope.tcp.TCP;
import com.ur.polyscope.viewfacade.lang.Errorable;
import com.ur.polyscope.viewfacade.lang.ShowIcon;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.canvasbehavior.UpdateZoomInCanvas;
import com.ur.polyscope.visualizer.canvasbehavior.ViewBehaviorWrapper;
import com.ur.polyscope.visualizer.canvasbehavior.ZoomRenderer;
import com.ur.polyscope.visualizer.geomfeature.FeaturesLookup;
import com.ur.resources.ViewImageResource;
import com.ur.safety.Safety;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.Settings;
import com.ur.safety.boundaries.infrastructure.Boundaries3DViewPanel;
import com.ur.safety.boundaries.infrastructure.BoundariesPanelImpl;
import com.ur.safety.util.externalapi.CoordinateValues;
import com.ur.safety.util.infrastructure.ActivatablePanel;
import com.ur.safety.util.infrastructure.SelectTCP;
import com.ur.safety.util.infrastructure.SetCoordinates;
import com.ur.safety.workpiece.domain.UIWorkpiece;
import com.ur.safety.workpiece.domain.WorkpieceLookup;
import com.ur.safety.workpiece.externalapi.PositionCoordinates;
import com.ur.safety.workpiece.externalapi.WorkpieceInputBinder;
import com.ur.safety.workpiece.externalapi.WorkpiecePresenter;
import com.ur.safety.workpiece.externalapi.WorkpieceView;
import com.ur.swing.DisplayMessageFactory;
import com.ur.swing.FormBuilder;
import com.ur.swing.RenderingStrategy;
import com.ur.swing.ViewContext;
import com.ur.swing.WidgetFactory;
import com.ur.swing.g5.CardBorder;
import com.ur.swing.help.HelpIdAssigner;
import com.ur.swing.number.NumberField;
import com.ur.swing.units.Units;
import com.ur.swing.units.UnitsConverter;
import com.ur.swing.units.UnitsValueConverterFactory;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.util.swing.ActionableListCellRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXLabel;

public class WorkpiecePanel extends ActivatablePanel implements WorkpieceView {

	public static final String TCP_COMBO_BOX = "tcpComboBox.WorkpiecePanel";
	public static final String WORKPIECE_PANEL = "workpiecePanel.Workpiecepanel";

	private static final String WORKPIECE_LIST = "workpieceList.WorkpiecePanel";

	private final WorkpiecePresenter presenter;
	private final WorkpieceInputBinder binder;
	private final ViewContext view;
	private final SafetyTextResource text;
	private final RenderingStrategy strategy;
	private final Boundaries3DViewPanel view3DPanel;
	private final com.ur.safety.workpiece.infrastructure.ToolSphereVisualizer toolSphereVisualizer;
	private final HelpIdAssigner helpIdAssigner;

	private final ShowIcon showIcon;

	private JPanel workpiecesPanel;
	private WorkpieceCellRenderer workpieceRenderer;
	private WorkpieceList workpieces;
	private EditNameView renameWorkpiece;
	private SelectTCP tcpSelection;
	/**
	 * Typed on PositionCoordinates so the presenter receives and sends center values through
	 * CoordinateValues<PositionCoordinates>.
	 */
	private SetCoordinates<PositionCoordinates> workpieceCenter;
	private WorkpieceRadius workpieceRadius;
	private final FeaturesLookup featuresLookup;
	private final WorkpieceLookup workpieceLookup;
	private JLabel noToolsDefinedWarningLabel;
	/**
	 * Guards the one-time canvas registration in initComponents, which can run more than once on
	 * the same panel when activate rebuilds it.
	 */
	private boolean canvasBehaviorRegistered;

	@Inject
	public WorkpiecePanel(WorkpiecePresenter presenter, WorkpieceInputBinder binder,
						  ViewContext viewContext, @Named("tcp-renderer") RenderingStrategy strategy,
						  Boundaries3DViewPanel view3DPanel, ToolSphereVisualizer toolSphereVisualizer,
						  FeaturesLookup featuresLookup, WorkpieceLookup workpieceLookup,
						  @Safety ShowIcon showIcon) {

		this.presenter = presenter;
		this.binder = binder;
		this.view = viewContext;
		this.text = viewContext.getTextResource(SafetyTextResource.class);
		this.strategy = strategy;
		this.view3DPanel = view3DPanel;
		this.toolSphereVisualizer = toolSphereVisualizer;
		this.helpIdAssigner = viewContext.getHelpIdAssigner();
		this.featuresLookup = featuresLookup;
		this.workpieceLookup = workpieceLookup;
		this.showIcon = showIcon;

		// Widgets must exist before setView, so any callback the presenter makes while taking the
		// view (such as setWorkpieces) finds them built instead of null.
		initComponents(viewContext);
		this.presenter.setView(this);
	}

	@Override
	public void activate() {
		// In development mode every activation throws away the widgets and builds them again; the
		// canvasBehaviorRegistered flag keeps that rebuild from registering the sphere node and
		// zoom behaviors on the canvas a second time.
		if (Settings.isRunningInDevelopmentMode()) {
			removeAll();
			initComponents(view);
		}

		// The 3D panel is made active before the presenter activates, so anything the presenter
		// draws into the view lands on a live canvas.
		view3DPanel.setActive(true);
		this.presenter.activate();
	}

	@Override
	public void deactivate() {
		view3DPanel.setActive(false);
		this.presenter.deactivate();
	}


	@SuppressWarnings("unchecked")
	private void initComponents(ViewContext view ) {
		// The radius label's maximum is stated as 0.3 in meters and converted through this
		// converter, so the label shows it in the display unit of the meters converter.
		UnitsConverter converter= Units.getMetersConverter();
	    WidgetFactory widgetFactory = view.createWidgetFactory();
		this.setBackground(BoundariesPanelImpl.BETWEEN_CARD_COLOR);
		this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.setLayout(new BorderLayout(5,5));
		
		// ListView.ADD_ELEMENT is the marker value the renderer uses to draw the extra "add" row
		// beneath the workpieces.
		workpieceRenderer = new WorkpieceCellRenderer(ListView.ADD_ELEMENT, widgetFactory, this.presenter, text);
		
		workpieces = new WorkpieceList(widgetFactory, WORKPIECE_LIST, workpieceRenderer, presenter, text);		
		workpiecesPanel = new JPanel(new BorderLayout());
		workpiecesPanel.add(workpieces.list);
		
		renameWorkpiece = new RenameWorkpiece(widgetFactory, new NameLengthValidationStrategy(text), presenter);
		// The named "tcp-renderer" strategy is what draws the TCP entries in this selector.
		tcpSelection = new SelectTCP(this.presenter, view, this.strategy);
		workpieceCenter = new SetCoordinates<>(PositionCoordinates.class, this.presenter, this.binder, widgetFactory);
		workpieceRadius = new WorkpieceRadius(widgetFactory, binder, presenter);
		noToolsDefinedWarningLabel= getNoToolsDefinedWarningLabel();
		JPanel workpieceProperties = view.createFormBuilder()
				.component(noToolsDefinedWarningLabel, FormBuilder.PanelConstraints.SPAN_2_ROWS).end().end().end()
										.component(renameWorkpiece.panel).end().end()
												//Radius
										.label(text.radiusWithMax(converter.convertFrom(0.3), converter.getUnit())).end()
										.component(workpieceRadius.radius).end().end()
												//Center
										.components(tcpSelection)
										.label(text.editPosition()).end()
										.components(workpieceCenter)
										.getPanel();
		
		workpiecesPanel.setBorder(new CardBorder(text.tool()));
		workpieceProperties.setPreferredSize(new Dimension(320, 420));
		
		JPanel rightSideView = new JPanel(new BorderLayout(5,5));
		rightSideView.setBackground(BoundariesPanelImpl.BETWEEN_CARD_COLOR);

		rightSideView.add(workpiecesPanel, BorderLayout.CENTER);
		rightSideView.add(workpieceProperties, BorderLayout.SOUTH);
		
		this.add(rightSideView, BorderLayout.EAST);

		RobotCanvas3D canvas = view3DPanel.getRobotCanvas3D();
		this.add(view3DPanel, BorderLayout.CENTER);
		// The canvas keeps what is registered on it, so this is done once per panel.
		if (!canvasBehaviorRegistered) {
			// The sphere node is added only to a real canvas, while the update task is registered
			// either way.
			if (canvas.isActualCanvas()) {
				canvas.addNodeToScene(toolSphereVisualizer.getElementNode());
			}
			canvas.alwaysRun(new ToolSphereVisualizer.Update(toolSphereVisualizer));

			ViewBehaviorWrapper wrapper = new ViewBehaviorWrapper(this.featuresLookup);
			view3DPanel.getRobotCanvas3D().addJ3DComponent(new ZoomRenderer(view3DPanel.getRobotCanvas3D().getComponent(), wrapper));
			view3DPanel.getRobotCanvas3D().alwaysRun(new UpdateZoomInCanvas(wrapper));
			canvasBehaviorRegistered = true;
		}
		view3DPanel.setBorder(new CardBorder(text.Robot()));
		// Set on every build, outside the flag, so a rebuilt panel still hands the sphere
		// visualizer to the 3D panel.
		view3DPanel.setElementVisualizers(toolSphereVisualizer);
		
		this.setName(WORKPIECE_PANEL);


		helpIdAssigner.assignHelpId(view3DPanel, "gui:installation_safety_boundaries_3d_view");
		helpIdAssigner.assignHelpId(workpiecesPanel, "gui:installation_safety_tool_position");
		helpIdAssigner.assignHelpId(workpieceProperties, "gui:installation_safety_tool_position");
	}
	
	/**
	 * After the presenter sends a new list, the header count and the no-tools warning are
	 * refreshed too, since either can change with it.
	 */
	@Override
	public void setWorkpieces(List<UIWorkpiece> uiWorkpieces) {
		workpieces.setAvailableElements(uiWorkpieces);
		updateWorkpiecesCount();
		updateWarningLabelVisibility();
	}

	@Override
	public void selectWorkpiece(UIWorkpiece activeWorkpiece) {
		workpieces.setSelectedElement(activeWorkpiece);
		updateWorkpiecesCount();
	}

	/**
	 * The count comes from the presenter, not from the list widget; with two workpieces the card
	 * title reads the tool text followed by " (2 of 3)".
	 */
	private void updateWorkpiecesCount() {
	    int countOfWorkpieces = workpieces.getWorkpieceCount();
	    workpiecesPanel.setBorder(new CardBorder(text.tool() + " (" + countOfWorkpieces +" of 3)"));
	}
	
	@Override
	public void highlightSphere(int index) {
		this.toolSphereVisualizer.highlight(index);
	}

	@Override
	public void notifyDeletionOfLastWorkpiece() {
		workpieces.displayNotificationOfLastWorkpieceRemoved();
	}

	@Override
	public void setTCPList(List<TCP> allTCPs) {
		tcpSelection.setTCPs(allTCPs);
	}

	/**
	 * The list is repainted so its cells, which take their text from each element's getName, are
	 * drawn again after a rename.
	 */
	@Override
	public void setWorkpieceName(String name) {
		renameWorkpiece.setName(name);
		workpieces.list.repaint();
	}

	@Override
	public void selectTCP(SelectTCP.Definition definition) {
		tcpSelection.setSelection(definition);
	}
	
	@Override
	public void selectTCP(TCP tcp) {
		tcpSelection.setSelection(tcp);
	}	

	@Override
	public void setWorkpieceCenter(CoordinateValues<PositionCoordinates> values) {
		workpieceCenter.setCoordinate(values);
	}

	@Override
	public void setSynchronizationPossible(boolean isEnabled) {
		tcpSelection.setSynchronizationPossible(isEnabled);
	}

	@Override
	public void setWorkpieceRadius(Length radius) {
		workpieceRadius.setRadius(radius);
	}

	/**
	 * The renderer is switched as well as the list because the cells, including the add and delete
	 * controls, are drawn by the renderer; the panel repaint makes the change visible at once.
	 */
	@Override
	public void enableWorkpieces(boolean isEnabled) {
		workpieces.setEnabled(isEnabled);
		workpieceRenderer.setEnabled(isEnabled);
		workpiecesPanel.repaint();
	}

	/**
	 * Switches all four property editors together, so the name, radius, TCP choice and center are
	 * always enabled or disabled as a group.
	 */
	@Override
	public void enableProperties(boolean isEnabled) {
		workpieceRadius.setEnabled(isEnabled);
		workpieceCenter.setEnabled(isEnabled);
		renameWorkpiece.setEnabled(isEnabled);
		tcpSelection.setEnabled(isEnabled);
	}

	@Override
	public Errorable.Status getStatus() {
		return null;
	}

	@Override
	public void addStatusListener(Errorable.StatusListener listener) {
		// No error notification
	}

	@Override
	public void removeStatusListener(Errorable.StatusListener listener) {
		// No error notification
	}
	/**
	 * The label is declared as JLabel but built as JXLabel, so the cast below is needed for line
	 * wrapping; it starts visible only when the lookup reports no tools defined.
	 */
	private JLabel getNoToolsDefinedWarningLabel(){
		JLabel label= new JXLabel(text.noToolsDefinedWarning());
		label.setIcon(ViewImageResource.formWarning());
		label.setName("toolPositionWarning");
		label.setVisible(!workpieceLookup.isToolsDefined());
		((JXLabel)label).setLineWrap(true);
		return label;
	}
	
	/**
	 * Called from setWorkpieces, this keeps the in-form label and the warning icon shown for the
	 * whole panel in step: both appear when no tools are defined, and the icon is cleared once
	 * tools exist.
	 */
	private void updateWarningLabelVisibility(){
		noToolsDefinedWarningLabel.setVisible(!workpieceLookup.isToolsDefined());
		if(workpieceLookup.isToolsDefined()){
			showIcon.clearIcon(this);
		}else{
			showIcon.show(ViewImageResource.formWarning(), this);
		}
	}
	
	/**
	 * Plugs the shared name editor into the presenter: whatever name EditNameView accepts under
	 * the length validation is passed on through updateName.
	 */
	private static class RenameWorkpiece extends EditNameView {

		private final WorkpiecePresenter presenter;

		RenameWorkpiece(WidgetFactory widgetFactory, ValidationStrategy nameValidationStrategy, WorkpiecePresenter presenter) {
			super(widgetFactory, nameValidationStrategy);
			this.presenter = presenter;
		}

		@Override
		protected void updateName(String text) {
			this.presenter.setName(text);
		}
	}

	/**
	 * Wraps the radius number field so its edits go to the presenter as Length values and
	 * presenter updates are written back into the field; the field also acts as its own listener
	 * target.
	 */
	private static class WorkpieceRadius implements ActionListener {

		final NumberField radius;
		private final WorkpiecePresenter presenter;

		WorkpieceRadius(WidgetFactory widgetFactory, WorkpieceInputBinder binder, WorkpiecePresenter presenter) {
			this.presenter = presenter;

			radius = widgetFactory.createNumberField(this, UnitsValueConverterFactory.getLengthConverter());
			radius.setNumberFieldWidth(320, 100);
			// The binder gets the field here so it can attach its radius support before any value
			// is set.
			binder.bindWorkpieceRadiusSupport(radius);
		}
		
		public void setRadius(Length radius) {
			this.radius.setValue(radius);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The cast relies on the field having been created with the length converter, so its
			// value is a Length.
			this.presenter.setRadius((Length) this.radius.getValue());
		}

		public void setEnabled(boolean enabled) {
			radius.setEnabled(enabled);
		}

	}

	/**
	 * Maps the generic list actions onto the presenter: selection, add and remove all go through
	 * it, and showing or hiding an element does nothing here because the renderer is built without
	 * a visibility toggle.
	 */
	private static class WorkpieceList extends ListView<UIWorkpiece> {

		private final WorkpiecePresenter presenter;
		private final SafetyTextResource text;

		WorkpieceList(WidgetFactory widgetFactory, String name, ActionableListCellRenderer renderer, WorkpiecePresenter presenter, SafetyTextResource text) {
			super(widgetFactory, name, renderer);
			this.presenter = presenter;
			this.text = text;
		}

		@Override
		protected void selectElement(UIWorkpiece element) {
			presenter.selectWorkpiece(element);
		}

		@Override
		protected void setVisible() {
			// Not supported
		}

		@Override
		protected void addElement() {
			// The presenter is checked again when the action fires, so a click on the add row does
			// nothing once the presenter reports no room for more.
			if ( this.presenter.canAddMore() )
				this.presenter.addWorkpiece();

		}

		@Override
		protected void removeElement() {
			// Deletion is likewise ignored unless the presenter allows it at the moment of the
			// click.
			if ( this.presenter.canDelete() )
				this.presenter.deleteWorkpiece();
		}

		@Override
		protected boolean canAddMore() {
			return this.presenter.canAddMore();
		}

		/**
		 * Tells the user, anchored on the list, that deleting the last workpiece resets to the
		 * default.
		 */
		void displayNotificationOfLastWorkpieceRemoved() {
			DisplayMessageFactory.inform(list, this.text.deleteLastResetsToDefault());
		}

		private int getWorkpieceCount() {
		    return this.presenter.workpieceCount();
		}
	}

	/**
	 * Draws each workpiece row from the element's name and visibility; the delete icon and the
	 * per-row delete permission both come from presenter.canDelete, so they ignore the element and
	 * are the same for every row.
	 */
	private static class WorkpieceCellRenderer extends ListViewCellRenderer<UIWorkpiece> {

		private final WorkpiecePresenter presenter;
		private final SafetyTextResource text;

		WorkpieceCellRenderer(Object addElement, WidgetFactory widgetFactory, WorkpiecePresenter presenter, SafetyTextResource text) {
			// ShowVisibilityToggle.NO leaves out the per-row visibility control, which matches the
			// empty setVisible in WorkpieceList.
			super(addElement, widgetFactory, ShowVisibilityToggle.NO );
			this.presenter = presenter;
			this.text = text;
		}

		@Override
		protected String getText(UIWorkpiece element) {
			return element.getName();
		}

		@Override
		protected boolean isVisible(UIWorkpiece element) {
			return element.isVisible();
		}

		@Override
		protected boolean canDelete(UIWorkpiece element) {
			return this.presenter.canDelete();
		}

		@Override
		public boolean showDeleteIcon() {
			return this.presenter.canDelete();
		}

		/**
		 * Supplies the caption for the extra row drawn for the ADD_ELEMENT marker.
		 */
		@Override
		protected String getAddElementText() {
			return this.text.addWorkpiece();
		}
	}
}
