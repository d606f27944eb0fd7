/*
 * Stand-in for the host program's part: shows one kind of element in the host's lists and combo
 * boxes: it fills in the label that shows the element, and tells whether the element is shown as
 * being in error.
 */
package com.ur.swing.renderers;

import javax.swing.JLabel;
import javax.swing.JList;

public interface ElementCellRenderer<T> {

    void renderElement(JLabel renderTo, JList containingList, T element);

    boolean hasError(T value);
}
