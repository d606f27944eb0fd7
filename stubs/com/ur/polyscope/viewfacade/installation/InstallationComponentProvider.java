// Stand-in for the host program's part: extension point that gives a component for each new
// installation; the installation site calls every provider when it creates an installation.
package com.ur.polyscope.viewfacade.installation;

public interface InstallationComponentProvider<T> {

    T get();
}
