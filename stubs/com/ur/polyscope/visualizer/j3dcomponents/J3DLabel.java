/*
 * Stand-in for the host program's part: a text box drawn over a 3D robot view (see J3DComponent):
 * its text, background, border colour and font.
 */
package com.ur.polyscope.visualizer.j3dcomponents;

import java.awt.Color;
import java.awt.Font;

public class J3DLabel extends J3DComponent {

    private final String text;
    private volatile Color background;
    private volatile Color borderColor;
    private volatile Font font;

    public J3DLabel(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public Color getBackground() {
        return background;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public Font getFont() {
        return font;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    public void setFont(Font font) {
        this.font = font;
    }
}
