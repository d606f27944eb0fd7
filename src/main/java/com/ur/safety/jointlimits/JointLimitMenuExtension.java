/*
 * Provides the installation-menu action that opens the joint limits card under the safety
 * category. The constructor sets the action's name, help id and internal name. It also subscribes
 * to icon events so the action takes the icon assigned to a joint limits panel, and create places
 * the action in the menu.
 */
package com.ur.safety.jointlimits;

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
import javax.swing.Icon;

@Singleton
@Extension("InstallationMenu")
public class JointLimitMenuExtension extends ShowScreenActionImpl implements MenuExtension {

    @Inject
    public JointLimitMenuExtension(TextResource textResource, final EventManager eventManager) {
        super(JointLimitsCardPanel.class, null);

        // InternalName reuses the panel's constant, so both sides always agree on the value.
        putValue(NAME, textResource.safetyTabJointLimits());
        putValue("HelpId", "gui:installation_safety_joint_limits");
        putValue("InternalName", JointLimitsPanel.SHOW_JOINT_LIMIT_ACTION);
        eventManager.addStrongListener(ShowIconListener.class, new ShowIconListener() {
            public void setIcon(Component forComponent, Icon setIcon) {
                // isInstance also matches subclasses, which matters because JointLimitsPanel is
                // abstract; icons sent for other components are ignored.
                if (JointLimitsPanel.class.isInstance(forComponent)) {
                    putValue(SMALL_ICON, setIcon);
                }
            }
        });
    }

    public MenuContribution create() {
        // The action is wrapped in a safety-category contribution and positioned through
        // locateAfter with 1000.
        return MenuContribution.locateAfter(1000, new InstallationMenuContribution(this,
                InstallationMenuCategory.SAFETY));
    }

}
