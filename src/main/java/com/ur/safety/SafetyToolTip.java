package com.ur.safety;

/**
 * Something that can show a short message as a tooltip on its component.
 */
public interface SafetyToolTip {

    void showTooltip(String message);
}
