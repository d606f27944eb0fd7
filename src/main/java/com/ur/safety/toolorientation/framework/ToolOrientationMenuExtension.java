/*
 * Adds a "tool orientation" entry to the installation menu's safety category. When the entry is
 * chosen, it shows ToolOrientationCardPanel. The entry's label and help id come from constructor
 * arguments. Its icon follows the ShowIconListener events that target a ToolOrientationPanel.
 */
package com.ur.safety.toolorientation.framework;

import com.ur.i18n.TextResource;
import com.ur.polyscope.installation.menu.InstallationMenuCategory;
import com.ur.polyscope.installation.menu.InstallationMenuContribution;
import com.ur.swing.ShowScreenActionImpl;
import com.ur.swing.card.ShowIconListener;
import com.ur.swing.extensible.Extension;
import com.ur.swing.extensible.MenuExtension;
import com.ur.util.event.EventManager;

import java.awt.Component;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.Action;
import javax.swing.Icon;

@Singleton
@Extension("InstallationMenu")
public class ToolOrientationMenuExtension extends ShowScreenActionImpl implements MenuExtension {

    /**
     * A key made from this class's simple name, stored under "InternalName" so that other code can
     * find this action by a fixed string.
     */
    public static final String SHOW_TOOL_ORIENTATION_ACTION = "ShowToolOrientationAction." + ToolOrientationMenuExtension.class.getSimpleName();
    public static final int PRIORITY = 1003;

    @Inject
    public ToolOrientationMenuExtension(TextResource text, EventManager events) {
        super(ToolOrientationCardPanel.class, null);
        putValue(Action.NAME, text.safetyTabToolDirection());
        putValue("HelpId", "gui:installation_safety_tool_direction");

        putValue("InternalName", SHOW_TOOL_ORIENTATION_ACTION);

        // The listener is added only once, in the constructor. The Singleton scope means there is
        // one of this extension.
        events.addStrongListener(ShowIconListener.class, new ShowIconListener() {
            @Override
            public void setIcon(Component forComponent, Icon icon) {
                // Icon events for other components are ignored, so the menu entry only picks up
                // the icon meant for the tool orientation screen.
                if (ToolOrientationPanel.class.isInstance(forComponent))
                    putValue(SMALL_ICON, icon);
            }

        });
    }

    @Override
    public MenuContribution create() {
        // Puts the entry in the safety category, located by PRIORITY relative to the other
        // contributions.
        return MenuContribution.locateAfter(PRIORITY, new InstallationMenuContribution(this, InstallationMenuCategory.SAFETY));
    }
}
