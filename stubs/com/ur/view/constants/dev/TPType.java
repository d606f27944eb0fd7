/*
 * Stand-in for the host program's part: the kind of teach pendant, with the id that is stored in
 * files and sent to the controller (byId is the inverse of getId).
 */
package com.ur.view.constants.dev;

public enum TPType {
    NONE(0),
    STANDARD(1),
    THREE_POSITION_ENABLING(2);

    private final int id;

    TPType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static TPType byId(int id) {
        for (TPType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        throw new IllegalArgumentException("No teach pendant type with id " + id);
    }
}
