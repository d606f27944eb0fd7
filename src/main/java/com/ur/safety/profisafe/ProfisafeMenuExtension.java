/*
 * Contributes a singleton action to the installation menu that shows the Profisafe card panel
 * screen, listed in the Safety category after priority 1006. The constructor sets the action's
 * display name, help id and internal name, then registers a listener that copies any icon
 * announced for a ProfisafePanel onto the action's small icon. As a result, the menu entry mirrors
 * the icon state of the Profisafe panel.
 */
package com.ur.safety.profisafe;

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
public class ProfisafeMenuExtension extends ShowScreenActionImpl implements MenuExtension {
    public static final int PRIORITY = 1006;
    /**
     * Stored as the action's "InternalName" value, identifying this show-screen action.
     */
    public static final String SHOW_PROFISAFE_SCREEN_ACTION = "showProfisafe.ProfisafeMenuExtension";

    @Inject
    public ProfisafeMenuExtension(SafetyTextResource textResource, EventManager eventManager)
    {
        super(ProfisafeCardPanel.class, null);
        putValue(Action.NAME, textResource.profisafe());
        putValue("HelpId", "gui:installation_safety_profisafe");
        putValue("InternalName", SHOW_PROFISAFE_SCREEN_ACTION);

        // The anonymous listener references this action through ProfisafeMenuExtension.this, so
        // icon updates reach the menu entry.
        eventManager.addStrongListener(ShowIconListener.class, new ShowIconListener()
        {
            @Override
            public void setIcon(Component forComponent, Icon setIcon)
            {
                // Icon events are delivered for any component; only those for a ProfisafePanel
                // change this action.
                if (ProfisafePanel.class.isInstance(forComponent))
                {
                    ProfisafeMenuExtension.this.putValue(Action.SMALL_ICON, setIcon);
                }
            }
        });
    }

    @Override
    public MenuContribution create()
    {
        // PRIORITY fixes where this entry sits relative to other Safety category entries.
        return MenuContribution.locateAfter(PRIORITY, new InstallationMenuContribution(
                ProfisafeMenuExtension.this, InstallationMenuCategory.SAFETY));
    }
}
