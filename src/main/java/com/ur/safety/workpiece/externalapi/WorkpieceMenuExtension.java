/*
 * Provides the installation menu entry that opens WorkpieceCardPanel in the safety category,
 * positioned with priority 1002. The constructor sets the action's name, help id and internal
 * name. It also registers a listener that copies an icon onto the action whenever the icon is
 * meant for a WorkpiecePanel.
 */
package com.ur.safety.workpiece.externalapi;

import com.ur.i18n.TextResource;
import com.ur.polyscope.installation.menu.InstallationMenuCategory;
import com.ur.polyscope.installation.menu.InstallationMenuContribution;
import com.ur.safety.workpiece.infrastructure.WorkpiecePanel;
import com.ur.swing.ShowScreenActionImpl;
import com.ur.swing.card.ShowIconListener;
import com.ur.swing.extensible.Extension;
import com.ur.swing.extensible.MenuExtension;
import com.ur.util.event.EventManager;

import java.awt.Component;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.Icon;

/**
 * Adds the tool position menu item to the safety category of the installation menu
 */
@Singleton
@Extension("InstallationMenu")
public class WorkpieceMenuExtension extends ShowScreenActionImpl implements MenuExtension
{
  /**
   * Joins a fixed prefix with the simple class name, giving
   * ShowDefineToolAction.WorkpieceMenuExtension.
   */
  public static final String SHOW_DEFINE_TOOL_ACTION = "ShowDefineToolAction." + WorkpieceMenuExtension.class.getSimpleName();
  public static final int PRIORITY = 1002;

  @Inject
  public WorkpieceMenuExtension(TextResource textResource, EventManager events)
  {
    super(WorkpieceCardPanel.class, null);
    putValue("Name", textResource.safetyTabToolPosition());
    putValue("HelpId", "gui:installation_safety_tool_position");
    putValue("InternalName", SHOW_DEFINE_TOOL_ACTION);
    events.addStrongListener(ShowIconListener.class, new ShowIconListener()
    {
      @Override
      public void setIcon(final Component forComponent, final Icon setIcon)
      {
        // Icons sent for any other component are ignored.
        if (WorkpiecePanel.class.isInstance(forComponent))
        {
          putValue("SmallIcon", setIcon);
        }
      }
    });
  }

  @Override
  public MenuContribution create()
  {
    // PRIORITY is passed to locateAfter to place this entry among the other installation menu
    // contributions.
    return MenuExtension.MenuContribution.locateAfter(PRIORITY,
        new InstallationMenuContribution(this, InstallationMenuCategory.SAFETY));
  }
}
