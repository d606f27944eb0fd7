package com.ur.safety;

public class SafetySetupPanesLookAndFeel
{
    /**
     * Maximum width handed to HTML.maxWidth for each pane's content.
     */
    public final int panelWidth = 600;

    /**
     * Width of a report table, the width the other pages' tables have.
     */
    public final int PREFERRED_CELL_WIDTH = 600;
}
