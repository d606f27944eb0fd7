/*
 * Stand-in for the host program's part: how a tool sphere is defined, with the number the
 * controller and the installation file use for it.
 */
package com.ur.view.constants.safety;

public enum ToolSphere {
    UNDEFINED(0),
    DEFINED(1),
    DEFINED_AS_TOOL_FLANGE(2);

    private final int id;

    ToolSphere(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
