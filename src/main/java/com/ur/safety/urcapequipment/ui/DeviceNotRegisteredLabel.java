/*
 * Builds the small, italic, line-wrapping message with an error icon telling the user a safety
 * device is not registered; it starts hidden, and registration validation decides when it appears.
 */
package com.ur.safety.urcapequipment.ui;

import com.ur.resources.ViewImageResource;
import com.ur.safety.SafetyTextResource;
import com.ur.swing.URFontFactory;
import com.ur.swing.ViewContext;

import org.jdesktop.swingx.JXLabel;

public class DeviceNotRegisteredLabel extends JXLabel {
    public DeviceNotRegisteredLabel(ViewContext viewContext) {
        setIcon(ViewImageResource.formError());
        setLineWrap(true);
        setFont(viewContext.getFontFactory().getRelativeFont(URFontFactory.Style.ITALIC, URFontFactory.Size.SMALL));
        setText(viewContext.getTextResource(SafetyTextResource.class).safetyDeviceNotRegistered());
        setVisible(false);
    }
}
