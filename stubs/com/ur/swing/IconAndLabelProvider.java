/*
 * Stand-in for the host program's part: gives the icon and the text that a value is shown with,
 * in the host's combo boxes.
 */
package com.ur.swing;

import javax.swing.Icon;

public interface IconAndLabelProvider<T> {

    Icon getIcon(T value);

    String getText(T value);
}
