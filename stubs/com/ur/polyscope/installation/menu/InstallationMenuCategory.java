/*
 * Stand-in for the host program's part: the categories of the installation menu.
 */
package com.ur.polyscope.installation.menu;

public enum InstallationMenuCategory {
    SAFETY
}
