/*
 * Stand-in for the host program's part: the injection moulding machine interface that is fitted,
 * with the id that is stored in files and sent to the controller (byId is the inverse of getId).
 */
package com.ur.view.constants.immi;

public enum ImmiType {
    NOT_PRESENT(0),
    E67(1),
    E12(2),
    SPI_AN_146(3),
    SPI_AN_116(4);

    private final int id;

    ImmiType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static ImmiType byId(int id) {
        for (ImmiType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        throw new IllegalArgumentException("No interface type with id " + id);
    }
}
