/*
 * Stand-in for the host program's part: a list cell renderer whose cells hold clickable parts; it
 * tells which action a click at a point of a cell means.
 */
package com.ur.util.swing;

import java.awt.Point;

import javax.swing.ListCellRenderer;

public interface ActionableListCellRenderer extends ListCellRenderer {

    enum Action {
        SELECT,
        DELETE,
        SHOW
    }

    Action getAction(Point point);
}
