/*
 * A singleton 3D label that holds the localized text asking the user to move the robot out of a
 * restriction zone. It is built hidden, at a fixed position and width, with a light-blue fill, a
 * darker blue border and the default font, and RecoveryMoveTabStrategy toggles its visibility.
 */
package com.ur.safety.recovery;

import com.ur.polyscope.visualizer.j3dcomponents.J3DLabel;
import com.ur.safety.SafetyTextResource;
import com.ur.swing.ViewContext;

import java.awt.Color;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The tooltip to show to the user when they are in recovery mode and need to recover.
 */
@Singleton
public class RecoverTooltip extends J3DLabel {
    
    private static final int TEXT_X_LOCATION = 10;
    private static final int TEXT_Y_LOCATION = 400;
    private static final int BOUND_WIDTH_PIXELS = 370;
    private static final int BOUND_HEIGHT_PIXELS = 0;
    
    @Inject
    public RecoverTooltip(final ViewContext pViewContext) {
        super(pViewContext.getTextResource(
                SafetyTextResource.class).moveRobotOutOfRestrictionZone());
        // Starts hidden so it only appears once RecoveryMoveTabStrategy.onEnter makes it visible.
        setVisible(false);
        setLocation(TEXT_X_LOCATION, TEXT_Y_LOCATION);
        setBounds(BOUND_WIDTH_PIXELS, BOUND_HEIGHT_PIXELS);
        setBackground(new Color(194, 225, 246));
        setBorderColor(new Color(86, 160, 211));
        setFont(pViewContext.getFontFactory().getDefaultFont());
    }

}
