/*
 * Stand-in for the host program's part: a part of an installation that the host knows as such
 * (the safety setup is one).
 */
package com.ur.polyscope.installation;

public interface InstallationComponent {
}
