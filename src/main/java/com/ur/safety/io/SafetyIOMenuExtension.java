/*
 * Adds the safety I/O screen to the safety category of the installation menu as an action that
 * shows SafetyIOCardPanel. The constructor sets the action's display name, help id and internal
 * name. It also registers a listener that copies icons announced for SafetyIOPanel onto the
 * action.
 */
package com.ur.safety.io;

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
import javax.swing.Action;
import javax.swing.Icon;

@Singleton
@Extension("InstallationMenu")
public class SafetyIOMenuExtension extends ShowScreenActionImpl implements MenuExtension
{
    /**
     * Ordering key passed to MenuContribution.locateAfter when the contribution is created.
     */
    public static final int PRIORITY = 1004;


    @Inject
    public SafetyIOMenuExtension(SafetyTextResource textResource, EventManager eventManager)
    {
        super(SafetyIOCardPanel.class, null);

        putValue(Action.NAME, textResource.safetyTabIO());
        putValue("HelpId", "gui:installation_safety_io");
        putValue("InternalName", SafetyIOPanel.SHOW_SAFETY_IO_ACTION);

        eventManager.addStrongListener(ShowIconListener.class, new ShowIconListener()
        {
            @Override
            public void setIcon(Component forComponent, Icon setIcon)
            {
                // Icons announced for other components are ignored, so only a SafetyIOPanel
                // instance's icon reaches this action.
                if (SafetyIOPanel.class.isInstance(forComponent))
                {
                    putValue(Action.SMALL_ICON, setIcon);
                }
            }
        });
    }

    @Override
    public MenuContribution create()
    {
        return MenuContribution.locateAfter(PRIORITY, new InstallationMenuContribution(this, InstallationMenuCategory.SAFETY));
    }
}
