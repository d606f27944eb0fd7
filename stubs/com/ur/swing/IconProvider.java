/*
 * Stand-in for the host program's part: gives the icon to show for a value.
 */
package com.ur.swing;

import javax.swing.Icon;

public interface IconProvider<T> {

    Icon getIcon(T value);
}
