/*
 * Stand-in for the host program's part: gives the text a value is shown with (for instance a TCP
 * by its name).
 */
package com.ur.swing;

public interface RenderingStrategy {

    String getText(Object value);
}
