/*
 * Shows one boundary plane as a row of a name label, a safety-mode icon and a visibility toggle,
 * backed by a BoundaryPlane model that the setters write through to. Changes to geometry,
 * displacement, mode or visibility each end in updateVisualization, which draws, highlights or
 * clears the plane in the assigned 3D view at the slot set by assignIndex. Highlight state lives
 * only in the panel's background colour, and visibility only in the toggle's selected state.
 * setBoundaryPlane must run before the plane accessors, and mode updates and highlighting call
 * into the BoundariesPanel passed to the second constructor.
 */
package com.ur.safety.boundaries.infrastructure;

import com.ur.math.Length;
import com.ur.polyscope.visualizer.geomfeature.GeomFeature;
import com.ur.resources.ViewImageResource;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.boundaries.core.BoundaryPlane;
import com.ur.swing.IconAndLabelProvider;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Represents a boundary plane. It can also fire a notification when its visibility is toggled.
 */
public class BoundaryPlanePanel extends javax.swing.JPanel {

    public static final Icon VISIBLE = ViewImageResource.safetyBoundaryVisible();
    public static final Icon HIDDEN = ViewImageResource.safetyBoundaryHidden();

    /**
     * Field initializers run after the JPanel constructor, so this captures the look-and-feel
     * default background, which setHighlighted(false) restores.
     */
    private Color defaultBackgroundColor = getBackground();
    /**
     * isHighlighted compares the background against this exact Color instance, so highlighting
     * must go through setHighlighted.
     */
    private Color highlightBackgroundColor = UIManager.getDefaults().getColor("textHighlight");

    /**
     * Stays -1 until assignIndex is called, and is the slot key used for this plane in the 3D
     * view.
     */
    private int index = -1;

    private BoundaryPlane boundaryPlane;

    private Boundaries3DViewPanel view3dPanel;

    private BoundariesPanel boundariesPanel;

    private IconAndLabelProvider<SafetyLimitMode> safetyModeIconProvider;

    /**
     * When null, toggle clicks still redraw the plane but notify nobody.
     */
    private ViewSelectionListener viewSelectionListener = null;

    public BoundaryPlanePanel() {
        initComponents();
        // The toggle starts unselected, so the hidden icon matches isSafetyPlaneVisible returning
        // false; the name stays grey until a defined plane gets a mode other than DISABLED.
        enabledToggleButton.setIcon(HIDDEN);
        nameLabel.setForeground(Color.gray);
        safetyModeIconProvider = new SafetyModeIconAndTextProvider();
    }

    public BoundaryPlanePanel(BoundariesPanel boundariesPanel) {
        this();
        this.boundariesPanel = boundariesPanel;
    }

    public void assignIndex(int i) {
        index = i;
        // i indexes the BoundariesPanel name arrays, so it must be within their bounds; the names
        // let these components be looked up by name.
        enabledToggleButton.setName(BoundariesPanel.PLANE_VISIBILITY_TOGGLE[i]);
        setName(BoundariesPanel.PLANE_PANEL[i]);
    }

    public void assign3dView(Boundaries3DViewPanel view) {
        this.view3dPanel = view;
    }

    public int getIndex() {
        return index;
    }

    public BoundaryPlane getBoundaryPlane() {
        return this.boundaryPlane;
    }

    public void setBoundaryPlane(BoundaryPlane boundaryPlane) {
        this.boundaryPlane = boundaryPlane;

        // Sets only the label, so the name is not written back into the plane it came from.
        setPlaneNameLabel(boundaryPlane.getName());
        // updateMode refreshes the icon, the name colour, the tolerance label and the 3D view.
        updateMode(boundaryPlane.getSafetyMode());
    }

    public void copyFeature(GeomFeature feature) {
        boundaryPlane.copyFromGeomFeature(feature);
        // Once the copied geometry leaves the plane undefined, the row shows the DISABLED icon and
        // a grey name whatever mode the plane holds.
        if (boundaryPlane.isUndefined()) {
            typeLabel.setIcon(safetyModeIconProvider.getIcon(SafetyLimitMode.DISABLED));
            nameLabel.setForeground(Color.gray);
        } else {
            typeLabel.setIcon(safetyModeIconProvider.getIcon(boundaryPlane.getSafetyMode()));
            nameLabel.setForeground(Color.black);
        }
        updateVisualization();
    }

    /**
     * Visualize the plane in the 3D view. If it is not defined, or it is hidden and not highlighted, clear its visualization.
     */
    public void updateVisualization() {
        if (view3dPanel == null) {
            return; // Cannot update visualization if we have not been assigned a view panel.
        }

        // Plane should be visualized if it is visible or highlighted and if it has a definition
        if (!isSafetyPlaneVisible() && !isHighlighted() || !isBoundaryPlaneDefined()) {
            view3dPanel.clearPlaneVisualization(getIndex());
        } else {
            boolean highLightPlane = false;
            // With two planes showing and this one highlighted, it is drawn highlighted; with one
            // showing and this one visible, it is drawn plain; with one showing while this one is
            // hidden but highlighted, it is drawn highlighted.
            if (isHighlighted() && (boundariesPanel.getNumberOfSafetyPlanesShowing() > 1 ||
                    (boundariesPanel.getNumberOfSafetyPlanesShowing() == 1 && !isSafetyPlaneVisible()))) {
                highLightPlane = true;
            }
            view3dPanel.visualizePlane(boundaryPlane, getIndex(), highLightPlane);
        }
    }

    private boolean isBoundaryPlaneDefined() {
        return !this.boundaryPlane.isUndefined();
    }

    public double getDisplacement() {
        // Both getter and setter use SI units, so a value read here can be written back unchanged.
        return this.boundaryPlane.getDisplacement().getIn(Length.Unit.SI);
    }

    public void setDisplacement(double d) {
        boundaryPlane.setDisplacement(Length.from(d, Length.Unit.SI));
        updateVisualization();
    }

    public String getPlaneName() {
        // Reads the label rather than the model; the two match after setPlaneName or
        // setBoundaryPlane.
        return nameLabel.getText();
    }

    public void setPlaneName(String name) {
        setPlaneNameLabel(name);
        this.boundaryPlane.setName(name);
    }

    public void setPlaneNameLabel(String name) {
        nameLabel.setText(name);
        nameLabel.repaint();
    }

    public SafetyLimitMode getMode() {
        return boundaryPlane.getSafetyMode();
    }

    public void setMode(SafetyLimitMode safetyMode) {
        boundaryPlane.setSafetyMode(safetyMode);
        updateMode(safetyMode);
    }

    public boolean isSafetyPlaneVisible() {
        return enabledToggleButton.isSelected();
    }

    /**
     * Changes only the icon, not the toggle's selected state, so isSafetyPlaneVisible and the 3D
     * view are unaffected.
     */
    public void setSafetyPlaneVisible(boolean b) {
        if (b) {
            enabledToggleButton.setIcon(VISIBLE);
        } else {
            enabledToggleButton.setIcon(HIDDEN);
        }
    }

    public boolean isSafetyPlaneVisualized() {
        // Unlike updateVisualization, this ignores highlighting: it is true only for a selected
        // toggle on a defined plane.
        if (enabledToggleButton.isSelected() && isBoundaryPlaneDefined()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isHighlighted() {
        // Reference comparison, which holds because setHighlighted assigns the same Color object
        // this panel stored.
        if (getBackground() == highlightBackgroundColor) {
            return true;
        } else {
            return false;
        }
    }

    public void setHighlighted(boolean highlight) {
        if (highlight) {
            setBackground(highlightBackgroundColor);
        } else {
            setBackground(defaultBackgroundColor);
        }
    }

    private void updateMode(final SafetyLimitMode safetyMode) {
        typeLabel.setIcon(boundaryPlane.isUndefined() ? safetyModeIconProvider.getIcon(SafetyLimitMode.DISABLED) : safetyModeIconProvider.getIcon(safetyMode));
        // The name only ever turns black here, so switching a defined plane to DISABLED later
        // leaves it black.
        if (safetyMode != SafetyLimitMode.DISABLED && isBoundaryPlaneDefined()) {
            nameLabel.setForeground(Color.black);
        }
        boundariesPanel.updateBoundaryPlaneToleranceLabel(safetyMode);
        updateVisualization();
    }

    private void enabledToggleButtonActionPerformed() {
        // Swing flips the selected state before the action fires, so the icon follows the new
        // state; the redraw comes before the notification so the listener sees the updated view.
        enabledToggleButton.setIcon(enabledToggleButton.isSelected() ? VISIBLE : HIDDEN);
        updateVisualization();
        notifyViewSelectionChanged();
    }

    private void notifyViewSelectionChanged() {
        if (viewSelectionListener != null) {
            viewSelectionListener.onViewSelectionChanged(this);
        }
    }

    public interface ViewSelectionListener {
        void onViewSelectionChanged(BoundaryPlanePanel safetyPlane);
    }

    public ViewSelectionListener getViewSelectionListener() {
        return viewSelectionListener;
    }

    public void setViewSelectionListener(ViewSelectionListener viewSelectionListener) {
        this.viewSelectionListener = viewSelectionListener;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        typeLabel = new javax.swing.JLabel();
        nameLabel = new javax.swing.JLabel();
        enabledToggleButton = new javax.swing.JToggleButton();

        // The panel is fixed at 220 pixels wide, with children at absolute pixel positions: the
        // name at 0 to 165, the type icon at 167, and the toggle from 192 to 220.
        setMaximumSize(new java.awt.Dimension(220, 30));
        setMinimumSize(new java.awt.Dimension(220, 30));
        setPreferredSize(new java.awt.Dimension(220, 24));
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        typeLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        typeLabel.setIcon(ViewImageResource.safetyLimitModeNormal());
        add(typeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(167, 0, -1, -1));

        nameLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        // Sample text that setPlaneNameLabel replaces.
        nameLabel.setText("WWWWWWWWWWWWWWW");
        add(nameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 165, 25));

        nameLabel.getAccessibleContext().setAccessibleName("");

        enabledToggleButton.setFocusPainted(false);
        enabledToggleButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        enabledToggleButton.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        enabledToggleButton.setIconTextGap(0);
        enabledToggleButton.setMargin(new java.awt.Insets(0, 1, 0, 1));
        enabledToggleButton.setPreferredSize(new java.awt.Dimension(22, 22));
        enabledToggleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                enabledToggleButtonActionPerformed();
            }
        });
        add(enabledToggleButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(192, 1, 28, -1));
    }


    private javax.swing.JToggleButton enabledToggleButton;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JLabel typeLabel;

}
