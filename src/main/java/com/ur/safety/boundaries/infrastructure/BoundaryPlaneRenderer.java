/*
 * Paints every row of a boundaries JList by refilling one reused panel, either from a UIBoundary
 * or for the ADD_PLANE row. getAction then turns a click position into an action by checking which
 * label's horizontal span holds the x coordinate, so it depends on the layout from the latest
 * render. Because the labels are reused, each branch resets every label it touches.
 */
package com.ur.safety.boundaries.infrastructure;

import com.ur.lang.PrimitiveUtils;
import com.ur.resources.ViewImageResource;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.boundaries.externalapi.BoundariesPresenter;
import com.ur.swing.WidgetFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;

import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Draws boundaries in boundaries list
 */
class BoundaryPlaneRenderer extends JPanel implements ListCellRenderer {

    /**
     * The outcomes getAction can report for a click on a row.
     */
    enum Action {
        SELECT,
        DELETE_SAFETY_PLANE,
        SHOW,
    }

    /**
     * Compared by identity against list values to recognise the row used for adding a plane.
     */
    public static final Object ADD_PLANE = new Object();
    /**
     * Used in the icon slots that have nothing to show for a row, such as the delete slot of
     * unselected rows.
     */
    public static final Icon BLANK_ICON = ViewImageResource.safetyLimitModeDisabled();

    private final JLabel visibility;
    private final JLabel safetyMode;
    private final JLabel name;
    private final JLabel deleteSafety;

    private final SafetyModeIconAndTextProvider provider;
    private final SafetyTextResource text;

    /**
     * One shared empty border: 2 pixels above and below and 5 at the sides of each label.
     */
    private static final Border border = BorderFactory.createEmptyBorder(2, 5, 2, 5);

    @Inject
    public BoundaryPlaneRenderer(WidgetFactory factory, SafetyModeIconAndTextProvider provider, SafetyTextResource text) {
        this.provider = provider;
        this.text = text;
        name = factory.createLabel("Dummy");
        //Icon: placeholder, replaced with the safety mode icon when rendering
        safetyMode = factory.createLabel(ViewImageResource.safetyLimitModeNormalAndReduced());
        visibility = factory.createLabel(ViewImageResource.safetyBoundaryVisible());
        deleteSafety = factory.createLabel(ViewImageResource.delete());

        // Left to right: the name, glue that pushes the icons to the right edge, mode, visibility,
        // an 8-pixel gap, delete, and a 15-pixel trailing gap.
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.X_AXIS));
        name.setBorder(border);
        safetyMode.setBorder(border);
        visibility.setBorder(border);
        deleteSafety.setBorder(border);

        add(name);
        add(Box.createGlue());
        add(safetyMode); //This shows the safety mode icon
        add(visibility);
        add(Box.createHorizontalStrut(8));
        add(deleteSafety); //This points to the delete icon, when highlighted
        add(Box.createHorizontalStrut(15));
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value instanceof BoundariesPresenter.UIBoundary) {
            BoundariesPresenter.UIBoundary boundary = (BoundariesPresenter.UIBoundary) value;
            name.setText(boundary.getName());
            // Clears the add icon that a previous ADD_PLANE render left on the reused label.
            name.setIcon(null);
            safetyMode.setIcon(provider.getIcon(boundary.getSafetyLimitMode()));
            visibility.setIcon(ViewImageResource.safetyBoundaryVisible());
            // A hidden boundary keeps the same eye icon but shows it greyed out as a disabled
            // label.
            visibility.setEnabled(boundary.isVisible());
            // The delete icon appears only on the selected row, and only while the renderer is
            // enabled, matching the isEnabled check in getAction.
            deleteSafety.setIcon(isSelected && isEnabled() ? ViewImageResource.delete() : BLANK_ICON);
        } else if (ADD_PLANE == value) {
            name.setText(text.addPlane());
            name.setIcon(ViewImageResource.gtkAdd());
            safetyMode.setIcon(BLANK_ICON);
            visibility.setIcon(BLANK_ICON);
            // Re-enabled because a previous hidden boundary row may have disabled it.
            visibility.setEnabled(true);
            deleteSafety.setIcon(BLANK_ICON);
        }
        if (isSelected) {
            setBackground(UIManager.getColor("List.selectionBackground"));
        } else {
            setBackground(Color.white);
        }
        return this;
    }

    /** Get the action
     *
     * @param point the position of the mouse relative to the rendered value.
     * @return the action if known, otherwise select
     */
    public Action getAction(Point point) {
        // Visibility is checked before the enabled state, so show and hide still work on a
        // disabled renderer while delete does not.
        if (isButton(visibility, point)) {
            return Action.SHOW;
        }
        if (!isEnabled()) {
            return Action.SELECT;
        }
        if (isButton(deleteSafety, point)) {
            return Action.DELETE_SAFETY_PLANE;
        }
        return Action.SELECT;
    }

    private boolean isButton(JLabel button, Point point) {
        Point buttonPoint = new Point();
        button.getLocation(buttonPoint);
        // Only x is compared; for a label at x 150 with width 26, clicks at x between 150 and 176
        // count as hitting it.
        return PrimitiveUtils.isWithinRange(point.getX(), buttonPoint.getX(), buttonPoint.getX() + button.getWidth());
    }

}
