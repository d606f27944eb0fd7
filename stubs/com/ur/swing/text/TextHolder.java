/*
 * Stand-in for the host program's part: where a text picker reads the text it starts from and
 * puts the text picked.
 */
package com.ur.swing.text;

public interface TextHolder {

    String getText();

    void setText(String text);
}
