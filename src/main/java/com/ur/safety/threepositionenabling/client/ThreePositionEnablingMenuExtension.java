/*
 * Adds a three-position enabling entry to the Safety category of the installation menu; choosing
 * the entry shows ThreePositionEnablingCardPanel.
 */
package com.ur.safety.threepositionenabling.client;

import com.ur.polyscope.installation.menu.InstallationMenuCategory;
import com.ur.polyscope.installation.menu.InstallationMenuContribution;
import com.ur.safety.SafetyTextResource;
import com.ur.swing.ShowScreenActionImpl;
import com.ur.swing.extensible.Extension;
import com.ur.swing.extensible.MenuExtension;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.Action;

@Singleton
@Extension("InstallationMenu")
public class ThreePositionEnablingMenuExtension extends ShowScreenActionImpl implements MenuExtension {

    /**
     * Menu ordering value; the entry is placed after this priority.
     */
    public static final int PRIORITY = 1006;

    @Inject
    public ThreePositionEnablingMenuExtension(SafetyTextResource textResource) {
        // No icon or other second argument is given; the label text and help id are set as action
        // values instead.
        super(ThreePositionEnablingCardPanel.class, null);
        putValue(Action.NAME, textResource.threePosition());
        putValue("HelpId", "gui:installation_Three_Position_Enabling");
    }

    public MenuContribution create() {
        return MenuExtension.MenuContribution.locateAfter(PRIORITY, new InstallationMenuContribution(this,
                InstallationMenuCategory.SAFETY));
    }
}
