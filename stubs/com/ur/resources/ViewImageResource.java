/*
 * Stand-in for the host program's part: the program's shared icons. The art is not part of this
 * project, so each icon is a blank (transparent) placeholder of the icon's size; each method gives
 * its own icon, the same one on every call.
 */
package com.ur.resources;

import com.ur.util.swing.EmptyIcon;

import javax.swing.Icon;

public final class ViewImageResource {

    private static final Icon BLANK = new EmptyIcon(12, 12);
    private static final Icon FORM_ERROR = new EmptyIcon(12, 12);
    private static final Icon FORM_WARNING = new EmptyIcon(12, 12);
    private static final Icon LOCK_12X12 = new EmptyIcon(12, 12);
    private static final Icon SAFETY_SYNCHRONIZED = new EmptyIcon(32, 32);
    private static final Icon SAFETY_NOT_SYNCHRONIZED = new EmptyIcon(32, 32);
    private static final Icon SAFETY_ALL_PARTS = new EmptyIcon(48, 48);
    private static final Icon SAFETY_MOMENTUM = new EmptyIcon(48, 48);
    private static final Icon SAFETY_TCP = new EmptyIcon(48, 48);
    private static final Icon SAFETY_ELBOW = new EmptyIcon(48, 48);

    private ViewImageResource() {
    }

    public static Icon blank() {
        return BLANK;
    }

    public static Icon formError() {
        return FORM_ERROR;
    }

    public static Icon formWarning() {
        return FORM_WARNING;
    }

    public static Icon lock12x12() {
        return LOCK_12X12;
    }

    public static Icon safetySynchronized() {
        return SAFETY_SYNCHRONIZED;
    }

    public static Icon safetyNotSynchronized() {
        return SAFETY_NOT_SYNCHRONIZED;
    }

    public static Icon safetyAllParts() {
        return SAFETY_ALL_PARTS;
    }

    public static Icon safetyMomentum() {
        return SAFETY_MOMENTUM;
    }

    public static Icon safetyTCP() {
        return SAFETY_TCP;
    }

    public static Icon safetyElbow() {
        return SAFETY_ELBOW;
    }
}
