/*
 * Stand-in for the host program's part: the program's shared icons. The art is not part of this
 * project, so each icon is a blank (transparent) placeholder of the icon's size; each method gives
 * its own icon, the same one on every call. As a resource (for HTML pages) an icon is written once
 * to a temporary PNG file of its size.
 */
package com.ur.resources;

import com.ur.util.swing.EmptyIcon;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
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

    private static final Icon FORM_INFORMATION = new EmptyIcon(12, 12);
    private static final Icon DELETE = new EmptyIcon(32, 32);
    private static final Icon FEATURE_COPY = new EmptyIcon(32, 32);
    private static final Icon GTK_ADD = new EmptyIcon(32, 32);
    private static final Icon REFRESH_SMALL = new EmptyIcon(16, 16);
    private static final Icon RENAME = new EmptyIcon(32, 32);
    private static final Icon SAFETY_BOUNDARY_HIDDEN = new EmptyIcon(32, 32);
    private static final Icon SAFETY_BOUNDARY_VISIBLE = new EmptyIcon(32, 32);
    private static final Icon SAFETY_LIMIT_MODE_DISABLED = new EmptyIcon(32, 32);
    private static final Icon SAFETY_LIMIT_MODE_NORMAL = new EmptyIcon(32, 32);
    private static final Icon SAFETY_LIMIT_MODE_REDUCED = new EmptyIcon(32, 32);
    private static final Icon SAFETY_LIMIT_MODE_NORMAL_AND_REDUCED = new EmptyIcon(32, 32);
    private static final Icon SAFETY_LIMIT_MODE_TRIGGER_REDUCED = new EmptyIcon(32, 32);
    private static final Icon OPERATIONAL_MODE_RUNNING = new EmptyIcon(24, 24);
    private static final Icon OPERATIONAL_MODE_PROGRAMMING = new EmptyIcon(24, 24);
    private static final Icon MENU_EXPAND_BLACK = new EmptyIcon(16, 16);
    private static final Icon MENU_COLLAPSE_BLACK = new EmptyIcon(16, 16);
    private static final Map<Icon, URL> RESOURCES = new HashMap<>();

    private ViewImageResource() {
    }

    public static synchronized URL asResource(Icon icon) {
        return RESOURCES.computeIfAbsent(icon, each -> {
            try {
                File file = File.createTempFile("icon", ".png");
                file.deleteOnExit();
                ImageIO.write(new BufferedImage(each.getIconWidth(), each.getIconHeight(), BufferedImage.TYPE_INT_ARGB), "png", file);
                return file.toURI().toURL();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public static Icon operationalModeRunning() {
        return OPERATIONAL_MODE_RUNNING;
    }

    public static Icon operationalModeProgramming() {
        return OPERATIONAL_MODE_PROGRAMMING;
    }

    public static Icon formInformation() {
        return FORM_INFORMATION;
    }

    public static Icon delete() {
        return DELETE;
    }

    public static Icon featureCopy() {
        return FEATURE_COPY;
    }

    public static Icon gtkAdd() {
        return GTK_ADD;
    }

    public static Icon refreshSmall() {
        return REFRESH_SMALL;
    }

    public static Icon rename() {
        return RENAME;
    }

    public static Icon safetyBoundaryHidden() {
        return SAFETY_BOUNDARY_HIDDEN;
    }

    public static Icon safetyBoundaryVisible() {
        return SAFETY_BOUNDARY_VISIBLE;
    }

    public static Icon safetyLimitModeDisabled() {
        return SAFETY_LIMIT_MODE_DISABLED;
    }

    public static Icon safetyLimitModeNormal() {
        return SAFETY_LIMIT_MODE_NORMAL;
    }

    public static Icon safetyLimitModeReduced() {
        return SAFETY_LIMIT_MODE_REDUCED;
    }

    public static Icon safetyLimitModeNormalAndReduced() {
        return SAFETY_LIMIT_MODE_NORMAL_AND_REDUCED;
    }

    public static Icon safetyLimitModeTriggerReduced() {
        return SAFETY_LIMIT_MODE_TRIGGER_REDUCED;
    }

    public static Icon blank() {
        return BLANK;
    }

    public static Icon formError() {
        return FORM_ERROR;
    }

    public static Icon menuExpandBlack() {
        return MENU_EXPAND_BLACK;
    }

    public static Icon menuCollapseBlack() {
        return MENU_COLLAPSE_BLACK;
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
