/*
 * Adds a Safety entry to the installation menu that shows GeneralLimitsCardPanel, sets its name
 * and help id, and takes its small icon from icon events aimed at that panel.
 */
package com.ur.safety.generallimits.infrastructure;

import com.ur.polyscope.installation.menu.InstallationMenuCategory;
import com.ur.polyscope.installation.menu.InstallationMenuContribution;
import com.ur.safety.SafetyTextResource;
import com.ur.swing.ShowScreenActionImpl;
import com.ur.swing.card.ShowIconListener;
import com.ur.swing.extensible.Extension;
import com.ur.swing.extensible.MenuExtension;
import com.ur.util.event.EventManager;

import java.awt.Component;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.Icon;

@Singleton
@Extension("InstallationMenu")
public class GeneralLimitsMenuExtension extends ShowScreenActionImpl implements MenuExtension {

    @Inject
    public GeneralLimitsMenuExtension(SafetyTextResource safetyTextResource, EventManager eventManager) {
        // The card panel class is the screen this action shows.
        super(GeneralLimitsCardPanel.class, null);
        putValue("Name", safetyTextResource.safetyTabRobotLimits());
        putValue("HelpId", "gui:installation_safety_robot_limits");

        // Registered once as a strong listener for the singleton's lifetime; an icon event changes
        // this entry only when its target component is a GeneralLimitsCardPanel.
        eventManager.addStrongListener(ShowIconListener.class, new ShowIconListener() {
            @Override
            public void setIcon(Component forComponent, Icon setIcon) {
                if (GeneralLimitsCardPanel.class.isInstance(forComponent)) {
                    GeneralLimitsMenuExtension.this.putValue("SmallIcon", setIcon);
                }
            }
        });
    }

    @Override
    public MenuContribution create() {
        // Places this action in the installation menu's safety category.
        return new InstallationMenuContribution(this, InstallationMenuCategory.SAFETY);
    }
}
