/*
 * Stand-in for the host program's part: an entry of the installation menu, in a category.
 */
package com.ur.polyscope.installation.menu;

import com.ur.swing.extensible.MenuExtension;

import javax.swing.Action;

public class InstallationMenuContribution extends MenuExtension.MenuContribution {

    private final InstallationMenuCategory category;

    public InstallationMenuContribution(Action action, InstallationMenuCategory category) {
        super(action);
        this.category = category;
    }

    public InstallationMenuCategory getCategory() {
        return category;
    }
}
