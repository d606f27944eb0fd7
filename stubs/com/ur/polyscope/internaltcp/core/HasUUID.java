/*
 * Stand-in for the host program's part: something of the installation that is known by a UUID.
 */
package com.ur.polyscope.internaltcp.core;

import java.util.UUID;

public interface HasUUID {

    UUID getId();
}
