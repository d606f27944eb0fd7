/*
 * Adds the safety planes screen to the installation menu's safety category as an action. The
 * action carries a display name, help id and internal name. It listens for icon events, so it
 * picks up the icon published for the boundaries panel.
 */
package com.ur.safety.boundaries.externalapi;

import com.ur.i18n.TextResource;
import com.ur.polyscope.installation.menu.InstallationMenuCategory;
import com.ur.polyscope.installation.menu.InstallationMenuContribution;
import com.ur.safety.boundaries.infrastructure.BoundariesPanel;
import com.ur.safety.boundaries.infrastructure.BoundariesPanelImpl;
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

/**
 * MenuExtension for the "Installation" Safety Limits (planes).
 */
@Singleton
@Extension( "InstallationMenu" )
public class BoundryLimitsMenuExtensionImpl extends ShowScreenActionImpl implements MenuExtension
{
    /**
     * Passed to locateAfter in create to place this entry within the menu.
     */
    public static final int PRIORITY = 1001;

    @Inject
    public BoundryLimitsMenuExtensionImpl( final TextResource textResource, final EventManager eventManager )
    {
        // Binds the action to the BoundaryLimitsCardPanel screen.
        super( BoundaryLimitsCardPanel.class, null );
        this.putValue( Action.NAME, textResource.safetyTabPlanes() );
        this.putValue( "HelpId", "gui:installation_safety_boundaries" );
        this.putValue( "InternalName", BoundariesPanelImpl.SHOW_BOUNDARY_LIMITS_ACTION );

        eventManager.addStrongListener( ShowIconListener.class, new ShowIconListener()
        {
            @Override
            public void setIcon( final Component forComponent, final Icon setIcon )
            {
                // Icon events for other components are ignored, so only the boundaries panel's
                // icon becomes this action's small icon.
                if ( BoundariesPanel.class.isInstance( forComponent ) )
                {
                    BoundryLimitsMenuExtensionImpl.this.putValue( Action.SMALL_ICON, setIcon );
                }
            }
        } );
    }

    @Override
    public MenuContribution create()
    {
        // Each call builds a new contribution that wraps this same singleton action.
        return MenuContribution.locateAfter( PRIORITY,
                new InstallationMenuContribution(
                        this,
                        InstallationMenuCategory.SAFETY
                )
        );
    }
}
