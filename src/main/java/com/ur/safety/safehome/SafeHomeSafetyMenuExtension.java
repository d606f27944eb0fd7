/*
 * Adds a Safe Home entry to the Safety category of the installation menu. The entry opens
 * SafeHomeCardPanel and carries a display name, an internal name and a help id.
 */
package com.ur.safety.safehome;

import com.ur.polyscope.installation.menu.InstallationMenuCategory;
import com.ur.polyscope.installation.menu.InstallationMenuContribution;
import com.ur.safety.SafetyTextResource;
import com.ur.swing.ShowScreenActionImpl;
import com.ur.swing.extensible.Extension;
import com.ur.swing.extensible.MenuExtension;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
@Extension("InstallationMenu")
public class SafeHomeSafetyMenuExtension extends ShowScreenActionImpl implements MenuExtension {

  /**
   * Passed to locateAfter to fix where this item sits among the other menu contributions.
   */
  public static final int PRIORITY = 1006;
  
  @Inject
  public SafeHomeSafetyMenuExtension(SafetyTextResource safetyResource) {
    super(SafeHomeCardPanel.class, null);
    putValue(NAME, safetyResource.safeHome());
    putValue("InternalName", SafeHomePanel.SHOW_SAFE_HOME_ACTION);
    putValue("HelpId", "gui:installation_Safe_Home_Position");
  }
  
  @Override
  public MenuContribution create() {
    return MenuContribution.locateAfter(PRIORITY,
                       new InstallationMenuContribution(this, InstallationMenuCategory.SAFETY));
  }
}
