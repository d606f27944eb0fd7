/*
 * Builds the Safe Home screen: a right-hand column holds a card with the sync and delete buttons,
 * a description and a warning label, with a card of six joint values below it, and the centre
 * holds a card with a 3D robot canvas. The buttons only forward to SafeHomePresenter. The
 * presenter pushes state back through the protected setters (canvas visibility, robot pose, joint
 * texts, sync hint, enablement). The constructor must build every component before it hands itself
 * to the presenter, because that hand-off immediately refreshes the view and enablement.
 */
package com.ur.safety.safehome;

import com.ur.lang.DecimalFormatFactory;
import com.ur.monitor.model.JointPositionVector;
import com.ur.move.resources.TextResource;
import com.ur.polyscope.visualizer.canvas.VisualizerFactory;
import com.ur.resources.ViewImageResource;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.boundaries.infrastructure.BoundariesPanelImpl;
import com.ur.safety.util.infrastructure.ActivatablePanel;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.FormBuilder.PanelConstraints;
import com.ur.swing.TooltipFactory;
import com.ur.swing.ViewContext;
import com.ur.swing.WidgetFactory;
import com.ur.swing.g5.CardBorder;
import com.ur.swing.units.Units;
import com.ur.util.swing.HTML;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;

import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class SafeHomePanel extends ActivatablePanel {
  /**
   * Each of these three names is a prefix plus the simple class name, giving for example
   * "syncSafeHome.SafeHomePanel". They are used as Swing component names, and
   * SHOW_SAFE_HOME_ACTION also serves as the menu action's internal name.
   */
  public static final String SHOW_SAFE_HOME_ACTION = new StringBuilder("showSafeHomeAction.").append(SafeHomePanel.class.getSimpleName()).toString();
  public static final String SYNC_SAFE_HOME = new StringBuilder("syncSafeHome.").append(SafeHomePanel.class.getSimpleName()).toString();
  public static final String DELETE_SAFE_HOME = new StringBuilder("deleteSafeHome.").append(SafeHomePanel.class.getSimpleName()).toString();
  
  /**
   * Shared by all instances, with half-even rounding, at least one integer digit and exactly two
   * fraction digits, so 90.0 prints as "90.00" and 5.0 as "5.00".
   */
  private static final DecimalFormat degFormat = DecimalFormatFactory.createHalfEvenDecimalFormat("##0.00");
   
  private SafeHomePresenter presenter;
  private final ViewContext viewContext;
  private final VisualizerFactory visualizerFactory;
  private final TextResource moveTextResource;       
  private final SafetyTextResource safetyTextResource;
  private TooltipFactory tooltipFactory;
  /**
   * Created at field initialisation, unlike the other panels, so it already exists when
   * initComponents lays it out.
   */
  private JPanel graphicsPanel = new JPanel();
  private JPanel syncPanel;
  private JPanel jointPositionPanel;
  private Component robotCanvas;
  private JLabel joint1ValueLabel;
  private JLabel joint2ValueLabel;
  private JLabel joint3ValueLabel;
  private JLabel joint4ValueLabel;
  private JLabel joint5ValueLabel;
  private JLabel joint6ValueLabel;
  /**
   * Holds the same six labels as the fields above, in joint order, and is filled by
   * addJComponentsToArrays. Its length of six sets how many entries setJointsValueLabels reads
   * from a position array.
   */
  private JLabel[] jointValueLabels = new JLabel[6];
  private JButton syncPositionButton;
  private JButton deleteSafeHomePositionButton;
  private JLabel syncWarningLabel;
  
  /**
   * The order matters: initComponents must run before presenter.setView, which calls activate and
   * enableComponents and so dereferences the buttons, labels and canvas. assignHelpIds runs last
   * because it needs the panels initComponents creates.
   */
  @Inject
  public SafeHomePanel(SafeHomePresenter presenter, ViewContext viewContext, VisualizerFactory visualizerFactory, TooltipFactory tooltipFactory) {      
     this.presenter = presenter;
     this.viewContext = viewContext;
     this.visualizerFactory = visualizerFactory;
     this.moveTextResource = viewContext.getTextResource(TextResource.class);
     this.safetyTextResource = viewContext.getTextResource(SafetyTextResource.class);
     this.tooltipFactory = tooltipFactory;
     initComponents();
     presenter.setView(this);
     assignHelpIds();
  }

  private void assignHelpIds() {
    viewContext.getHelpIdAssigner().assignHelpId(graphicsPanel, "gui:installation_Safe_Home_Position");
    viewContext.getHelpIdAssigner().assignHelpId(syncPanel, "gui:installation_Syncing_from_Home");
    viewContext.getHelpIdAssigner().assignHelpId(jointPositionPanel, "gui:installation_Safe_Home_Position");
  }

  private void initComponents() {        
    setBackground(BoundariesPanelImpl.BETWEEN_CARD_COLOR);
    setLayout(new BorderLayout(5, 5));
    setBorder(BorderFactory.createEmptyBorder());
             
    WidgetFactory widgetFactory = viewContext.createWidgetFactory();
    
    // Created before createSyncPanel runs, because that form places this label in its last row.
    syncWarningLabel = new JLabel();
    
    syncPanel = createSyncPanel(widgetFactory);
    
    jointPositionPanel = createJointPositionPanel();
           
    JPanel rightSidePanel = new JPanel(new BorderLayout(0, 5));
    // Only the width of 320 matters here. BorderLayout sizes an EAST child by its preferred width
    // and stretches its height to fill, so the -1 height has no effect on layout.
    rightSidePanel.setMinimumSize(new Dimension(320, -1));
    rightSidePanel.setPreferredSize(new Dimension(320, -1));
    rightSidePanel.setBackground(BoundariesPanelImpl.BETWEEN_CARD_COLOR);
    rightSidePanel.add(syncPanel, BorderLayout.CENTER);
    rightSidePanel.add(jointPositionPanel, BorderLayout.SOUTH);
    
    // The canvas starts hidden and is shown by the presenter only when the configuration says safe
    // home is enabled.
    robotCanvas = visualizerFactory.createCanvas();
    visualizerFactory.setDebugName(robotCanvas, "Safe Home 3D Canvas");
    robotCanvas.setVisible(false); 
    
    graphicsPanel.setLayout(new BorderLayout());  
    graphicsPanel.add(robotCanvas, BorderLayout.CENTER);
    graphicsPanel.setBorder(new CardBorder(safetyTextResource.Robot()));
    
    add(rightSidePanel, BorderLayout.EAST);
    add(graphicsPanel, BorderLayout.CENTER);     
  }
  
  private JPanel createJointPositionPanel() {        
    joint1ValueLabel = new JLabel();
    joint2ValueLabel = new JLabel();
    joint3ValueLabel = new JLabel();
    joint4ValueLabel = new JLabel();
    joint5ValueLabel = new JLabel();
    joint6ValueLabel = new JLabel();
    
    // Both helpers depend on the six new JLabel calls above: the array is filled from the fields,
    // and the alignment loop would hit null entries if it ran before the array was filled.
    addJComponentsToArrays();
    setLabelProperties();
           
    // Each row pairs joint name N with value label N+1, for example joint0Name with
    // joint1ValueLabel, matching jointValueLabels[N]. The card title becomes the jointPosition
    // text followed by " (0-360", the degree unit text and ")".
    return viewContext.createFormBuilder()
                      .label(moveTextResource.joint0Name(), PanelConstraints.SPAN_1_COLUMN)
                      .component(joint1ValueLabel, PanelConstraints.SPAN_1_COLUMN)
                      .end()
                      .label(moveTextResource.joint1Name(), PanelConstraints.SPAN_1_COLUMN)
                      .component(joint2ValueLabel, PanelConstraints.SPAN_1_COLUMN)
                      .end()
                      .label(moveTextResource.joint2Name(), PanelConstraints.SPAN_1_COLUMN)
                      .component(joint3ValueLabel, PanelConstraints.SPAN_1_COLUMN)
                      .end()
                      .label(moveTextResource.joint3Name(), PanelConstraints.SPAN_1_COLUMN)
                      .component(joint4ValueLabel, PanelConstraints.SPAN_1_COLUMN)
                      .end()
                      .label(moveTextResource.joint4Name(), PanelConstraints.SPAN_1_COLUMN)
                      .component(joint5ValueLabel, PanelConstraints.SPAN_1_COLUMN)
                      .end()
                      .label(moveTextResource.joint5Name(), PanelConstraints.SPAN_1_COLUMN)
                      .component(joint6ValueLabel, PanelConstraints.SPAN_1_COLUMN)
                      .end()
                      .getCardPanel(new StringBuilder(String.valueOf(moveTextResource.jointPosition())).append(" (0-360").
                                    append(Units.getText().unitDegrees()).append(")").toString());
  }

  /**
   * Index i here receives joint(i+1)ValueLabel, so jointPositions[i] ends up in the row titled
   * joint(i)Name.
   */
  private void addJComponentsToArrays() {
    jointValueLabels[0] = joint1ValueLabel;
    jointValueLabels[1] = joint2ValueLabel;
    jointValueLabels[2] = joint3ValueLabel;
    jointValueLabels[3] = joint4ValueLabel;
    jointValueLabels[4] = joint5ValueLabel;
    jointValueLabels[5] = joint6ValueLabel;
  }

  private void setLabelProperties() {
    for(JLabel jointValueLabel : jointValueLabels) {
      jointValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    }
  }
  
  private JPanel createSyncPanel(WidgetFactory widgetFactory) {
    // Clicks reach the presenter through the inner action classes at the end of this class.
    syncPositionButton = widgetFactory.createButton(new SyncSafeHomePositionAction());
    syncPositionButton.setIcon(ViewImageResource.refreshSmall());
    syncPositionButton.setText(safetyTextResource.syncSafeHomeButton());
    syncPositionButton.setName(SYNC_SAFE_HOME);
    
    deleteSafeHomePositionButton = widgetFactory.createButton(new RemoveSafeHomePositionAction());
    deleteSafeHomePositionButton.setText(safetyTextResource.Delete());
    deleteSafeHomePositionButton.setName(DELETE_SAFE_HOME);
    
    return viewContext.createFormBuilder()
                      .component(syncPositionButton, PanelConstraints.BUTTON_ROW, PanelConstraints.SPAN_COLUMNS)
                      .end()
                      .end()
                      .component(deleteSafeHomePositionButton, PanelConstraints.BUTTON_ROW, PanelConstraints.SPAN_COLUMNS)
                      .end()
                      .end()
                      .description(HTML.html(safetyTextResource.safeHomeDeleteDescription()), PanelConstraints.SPAN_2_COLUMNS, PanelConstraints.SPAN_2_ROWS)
                      .end(2)
                      .component(syncWarningLabel, PanelConstraints.SPAN_2_COLUMNS, PanelConstraints.SPAN_2_ROWS)
                      .end(2)
                      .getCardPanel(safetyTextResource.safeHome());      
  }
  
  /**
   * A null array leaves every label untouched. Otherwise entries 0 to 5 are read, so the array
   * needs at least six elements. For example, 1.5708 rad × (180/π) ≈ 90.0002, which formats as
   * "90.00" followed by the degree unit. The presenter passes the configuration's enabled flag as
   * visible, which hides the values while no safe home is set.
   */
  protected void setJointsValueLabels(float[] jointPositions, boolean visible) {
    if(jointPositions != null) {
      for(int i=0; i < jointValueLabels.length; i++) {
        // positions are in radians, shown in degrees
        jointValueLabels[i].setText(degFormat.format(jointPositions[i] * (180.0 / Math.PI)) + Units.getText().unitDegrees());
        jointValueLabels[i].setVisible(visible);
      }
    }
  }

  /**
   * Returns the live array, not a copy, so callers see and can change the displayed labels.
   */
  JLabel[] getJointValueLabels() {
    return jointValueLabels;
  }
  
  /**
   * Sync follows only the flag, while delete also needs a configuration that is enabled. For
   * example, with the lock open but no safe home set, Sync is enabled and Delete is not.
   */
  protected void enableComponents(boolean enabled) {
    syncPositionButton.setEnabled(enabled);
    deleteSafeHomePositionButton.setEnabled(enabled && presenter.getConfiguration().isEnabled());
  }
  
  protected void setRobotCanvasVisible(boolean visible) {
    robotCanvas.setVisible(visible);
  }
  
  /**
   * Reads the first six entries as the six joint values, so the array needs at least six elements.
   */
  protected void setVisualizedRobotPosition(float[] position) {
    JointPositionVector jointPositionVector = new JointPositionVector(position[0], position[1], position[2], position[3], position[4], position[5]);        
    visualizerFactory.showRobot(robotCanvas, jointPositionVector);        
  }
  
  /**
   * The presenter calls this when a sync is requested while the installation's home position is
   * not enabled.
   */
  protected void showHomePositionTooltip() {
    tooltipFactory.showInformationTooltipCloseAnyClick(syncPositionButton, safetyTextResource.homePositionNotSetTooltip());
  }
  
  /**
   * When unsynced, an asterisk is appended to the button text and a warning icon and text are
   * shown. When synced, the plain button text returns and the warning is cleared, so repeated
   * calls simply toggle between these two states.
   */
  public void setSyncHint(boolean synced) {
    if(synced) {
      syncPositionButton.setText(new StringBuilder(String.valueOf(safetyTextResource.syncSafeHomeButton())).toString());
      syncWarningLabel.setIcon(null);
      syncWarningLabel.setText("");
    } else {
      syncPositionButton.setText(new StringBuilder(String.valueOf(safetyTextResource.syncSafeHomeButton())).append("*").toString());
      syncWarningLabel.setIcon(ViewImageResource.formWarning());
      syncWarningLabel.setText(HTML.html(safetyTextResource.syncSafeHomeWarning()));
    }
  }
    
  @Override
  public void activate() {
    // The presenter refreshes only if this panel is showing at that moment.
    presenter.activate();
  }
  
  @Override
  public void deactivate() {
    // Only the canvas is hidden here, and the labels and buttons keep their state until the next
    // activate.
    setRobotCanvasVisible(false);
  }
  
  /**
   * Non-static so that it can reach this panel's presenter field.
   */
  private class SyncSafeHomePositionAction extends AbstractActionDefinition {
    @Override
    public void actionPerformed(ActionEvent e) {
      presenter.syncSafeHomePosition();
    }
  }
  
  private class RemoveSafeHomePositionAction extends AbstractActionDefinition {
    @Override
    public void actionPerformed(ActionEvent e) {
      presenter.deleteSafeHomePosition();
    }
  }
}
