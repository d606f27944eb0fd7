/*
 * Stand-in for the host program's part: something drawn flat over a 3D robot view, in pixels
 * from the view's top left corner: where it is, how large, and whether it is shown. It keeps what
 * it is given; the Move screen (com.ur.move.MoveScreen) shows a visible label in a strip above its
 * 3D view.
 */
package com.ur.polyscope.visualizer.j3dcomponents;

public abstract class J3DComponent {

    private volatile boolean visible = true;
    private volatile int x;
    private volatile int y;
    private volatile int width;
    private volatile int height;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** The size in pixels; a 0 lets the component take the size its content needs. */
    public void setBounds(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
