/*
 * Shows one tool orientation limit as a Swing row: a name label that is grey while the limit is
 * undefined, an icon for its safety mode, and a toggle that switches its 3D display. The panel
 * keeps a ToolOrientationLimit, and setToolOrientationLimit must be called before copyFeature, the
 * mode and deviation accessors, or getFeatureId. The 3D view is attached separately with
 * assign3dView. Every change ends in updateVisualization, which draws the limit in that view or
 * clears it, depending on toggle, highlight and whether the limit is defined.
 */
package com.ur.safety.boundaries.infrastructure;

import com.ur.polyscope.visualizer.geomfeature.GeomFeature;
import com.ur.resources.ViewImageResource;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.boundaries.core.ToolOrientationLimit;
import com.ur.swing.IconAndLabelProvider;

import java.awt.Color;
import java.util.UUID;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The per-geometry tool orientation limit panel
 */
public class BoundaryToolOrientationLimitPanel extends JPanel
{
    /**
     * Both colours are read once from the UIManager defaults when the class loads, and the
     * highlight state is nothing more than which of these two instances is currently the
     * background.
     */
    private static final Color DEFAULT_BACKGROUND_COLOR = javax.swing.UIManager.getDefaults().getColor("Panel.background");
    private static final Color HIGHLIGHT_BACKGROUND_COLOR = javax.swing.UIManager.getDefaults().getColor("textHighlight");

    /**
     * These icon instances also record the toggle state, because
     * enabledToggleButtonActionPerformed compares the button's current icon against HIDDEN by
     * reference.
     */
    private static final Icon VISIBLE = ViewImageResource.safetyBoundaryVisible();
    private static final Icon HIDDEN = ViewImageResource.safetyBoundaryHidden();

    private final SafetyTextResource textResource;
    private final IconAndLabelProvider<SafetyLimitMode> safetyModeIconProvider;

    /**
     * Stays null until assign3dView is called, and while it is null updateVisualization returns
     * without doing anything.
     */
    private Boundaries3DViewPanel view3dPanel;
    /**
     * Stays null until setToolOrientationLimit is called, and copyFeature, setMode, getMode,
     * getFeatureId and the deviation methods dereference it without a null check.
     */
    private ToolOrientationLimit tcpOrientationLimit;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JToggleButton enabledToggleButton;
    private JLabel nameLabel;
    private JLabel typeLabel;
    // End of variables declaration//GEN-END:variables


    /** Creates new form BoundaryToolOrientationLimitPanel */
    public BoundaryToolOrientationLimitPanel(SafetyTextResource textResource) {

        this.textResource = textResource;

        // initComponents creates the labels and the toggle button, so it has to run before the
        // lines below touch them.
        initComponents();

        // Everything is disabled/hidden/OFF at load
        enabledToggleButton.setIcon(HIDDEN);

        enabledToggleButton.setName("toolVisibilityToggle.BoundariesPanel");
        nameLabel.setForeground(Color.gray);
        safetyModeIconProvider = new SafetyModeIconAndTextProvider();
    }


    public void assign3dView(final Boundaries3DViewPanel view3dPanel) {
        this.view3dPanel = view3dPanel;
    }


    /**
     * Updates the orientation limit of the panel from the supplied geometry feature
     * @param feature the geometry feature to copy
     */
    public void copyFeature(final GeomFeature feature) {

        // The limit object is changed in place, so anyone holding the instance from
        // getToolOrientationLimit sees the copied values.
        tcpOrientationLimit.copyFromGeomFeature(feature);
        // update icon
        if (tcpOrientationLimit.isUndefined()) {
            typeLabel.setIcon(safetyModeIconProvider.getIcon(SafetyLimitMode.DISABLED));
            nameLabel.setForeground(Color.gray);
        } else {
            typeLabel.setIcon(safetyModeIconProvider.getIcon(tcpOrientationLimit.getSafetyMode()));
            nameLabel.setForeground(Color.black);
        }

        updateVisualization();
    }


    /** Make sure the 3D representation is up to date*/
    public void updateVisualization()
    {
        if(view3dPanel == null) {
            return;
        }

        // Because && binds tighter than ||, the drawing is cleared when the limit is neither
        // toggled visible nor highlighted, or whenever it is undefined. For example, toggle off,
        // highlighted and defined gives false || false, so the limit is drawn.
        if(!isToolLimitVisible() && !isHighlighted() || !isOrientationLimitDefined()) {

            view3dPanel.clearToolOrientationLimitVisualization();

        } else {
            view3dPanel.visualizeToolOrientationLimit(getToolOrientationLimit());
        }
    }


    public UUID getFeatureId() {
        return tcpOrientationLimit.getSourceFeatureId();
    }


    public SafetyLimitMode getMode() {
        return tcpOrientationLimit.getSafetyMode();
    }


    public void setMode(final SafetyLimitMode safetyMode) {
        tcpOrientationLimit.setSafetyMode(safetyMode);
        updateMode(safetyMode);
    }


    public ToolOrientationLimit getToolOrientationLimit() {
        return tcpOrientationLimit;
    }


    public void setToolOrientationLimit(final ToolOrientationLimit tcpOrientationLimits) {
        this.tcpOrientationLimit = tcpOrientationLimits;
        updateMode(tcpOrientationLimits.getSafetyMode());
    }


    public double getToolOrientationDeviation() {
        // A stored deviation above TOOL_ORIENTATION_DEVIATION_MAXIMUM is reported as that maximum,
        // while the stored value itself stays as it is.
        return Math.min(ToolOrientationLimit.TOOL_ORIENTATION_DEVIATION_MAXIMUM, tcpOrientationLimit.getMaximumTcpOrientationDeviation());
    }


    public void setToolOrientationDeviation(final double deviation) {
        // The value is passed on without clamping; only the getter caps it.
        tcpOrientationLimit.setMaximumTcpOrientationDeviation(deviation);
        updateVisualization();
    }


    /**
     * Sets the icon and the button's selected state, which isToolLimitVisible reads, and refreshes
     * the visualization once a limit has been set.
     */
    public void setToolOrientationLimitVisible(final boolean enabled) {

        if(enabled) {
            enabledToggleButton.setIcon(VISIBLE);
            
        } else {
            enabledToggleButton.setIcon(HIDDEN);
        }
        // Only the selected state feeds isToolLimitVisible, and with it the visualization; the
        // icon is display only.
        enabledToggleButton.setSelected(enabled);
        // This method can run before any limit is assigned, and updateVisualization would
        // dereference the limit once a view is attached.
        if(tcpOrientationLimit != null) {
            updateVisualization();
        }
    }


    public boolean isHighlighted() {
        // This compares by reference, so it returns true only after highlight(true) has set this
        // exact Color instance.
        if(getBackground() == HIGHLIGHT_BACKGROUND_COLOR) {
            return true;
        }
        return false;
    }


    public void highlight(final boolean highlight) {
        if(highlight) {
            setBackground(HIGHLIGHT_BACKGROUND_COLOR);
        } else {
            setBackground(DEFAULT_BACKGROUND_COLOR);
        }
    }


    public boolean isToolLimitVisible() {
        return enabledToggleButton.isSelected();
    }


    private void updateMode(final SafetyLimitMode safetyMode) {

        // update icon
        typeLabel.setIcon(tcpOrientationLimit.isUndefined() ? safetyModeIconProvider.getIcon(SafetyLimitMode.DISABLED) : safetyModeIconProvider.getIcon(safetyMode));
        // This only ever turns the name black; the grey colour comes from the constructor and from
        // copyFeature for an undefined limit.
        if (safetyMode != SafetyLimitMode.DISABLED && isOrientationLimitDefined()) {

            nameLabel.setForeground(Color.black);
        }

        updateVisualization();
    }


    private boolean isOrientationLimitDefined() {
        return !tcpOrientationLimit.isUndefined();
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        typeLabel = new JLabel();
        nameLabel = new JLabel();
        enabledToggleButton = new JToggleButton();

        // The width of 220 matches the absolute layout below: the name spans x 0 to 165, the mode
        // icon sits at 167, and the toggle at 192 with width 28 ends at 220.
        setMaximumSize(new java.awt.Dimension(220, 30));
        setMinimumSize(new java.awt.Dimension(220, 30));
        setPreferredSize(new java.awt.Dimension(220, 24));
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        typeLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        typeLabel.setIcon(ViewImageResource.safetyLimitModeNormal());
        add(typeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(167, 0, -1, -1));

        nameLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        nameLabel.setText(textResource.safetyToolBoundary());
        add(nameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 165, 25));

        nameLabel.getAccessibleContext().setAccessibleName("");
        enabledToggleButton.setFocusPainted(false);
        enabledToggleButton.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        enabledToggleButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        enabledToggleButton.setMargin(new java.awt.Insets(0, 1, 0, 1));
        enabledToggleButton.setPreferredSize(new java.awt.Dimension(22, 22));
        enabledToggleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                enabledToggleButtonActionPerformed();
            }
        });
        add(enabledToggleButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(192, 1, 28, -1));

    }//GEN-END:initComponents

    private void enabledToggleButtonActionPerformed()//GEN-FIRST:event_enabledToggleButtonActionPerformed
    {//GEN-HEADEREND:event_enabledToggleButtonActionPerformed

        // Swing has already flipped the toggle's selected state before this listener runs. This
        // flips the icon from its current value to keep it in step, then redraws from the new
        // selected state.
        if(enabledToggleButton.getIcon() == HIDDEN) {
            enabledToggleButton.setIcon(VISIBLE);
        } else {
            enabledToggleButton.setIcon(HIDDEN);
        }

        updateVisualization();
    }//GEN-LAST:event_enabledToggleButtonActionPerformed
}
