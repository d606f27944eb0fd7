/*
 * Stand-in for the host program's part: gives the text that a value is shown with, in the host's
 * combo boxes and lists.
 */
package com.ur.swing;

public interface LabelProvider<T> {

    String getText(T value);
}
