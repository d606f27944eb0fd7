/*
 * Stand-in for the host program's part: the kinds of message the controller sends in a MESSAGE
 * frame (frame kind 25), each handed to the MessageConsumer bound for it. The id is the byte that
 * follows the frame header:
 *   1 SAFETY_SETUP_BROADCAST_MESSAGE        the controller's safety setup
 *   2 SAFETY_COMPLIANCE_TOLERANCES_MESSAGE  the tolerances the controller applies to the limits
 */
package com.ur.view.constants.comm;

public enum MessageType {
    SAFETY_SETUP_BROADCAST_MESSAGE(1),
    SAFETY_COMPLIANCE_TOLERANCES_MESSAGE(2);

    private final int id;

    MessageType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** The type with this id, or null when there is none. */
    public static MessageType byId(int id) {
        for (MessageType each : values()) {
            if (each.id == id) {
                return each;
            }
        }
        return null;
    }
}
