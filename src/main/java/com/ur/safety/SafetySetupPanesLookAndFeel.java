package com.ur.safety;

public class SafetySetupPanesLookAndFeel
{
    /**
     * Maximum width handed to HTML.maxWidth for each pane's content.
     */
    public final int panelWidth = 600;
}
