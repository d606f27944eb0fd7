// Stand-in for the host program's part: identifies who contributed something to the installation
// (an add-on's owner id, the item's id and a name to show).
package com.ur.polyscope.installation.urcap.contributor;

public interface ContributorInfo {

    String getOwnerId();

    String getId();

    String getOwnerDisplayName();
}
