// Stand-in for the host program's part: listener told when the installation is saved or modified
// (fired on the event manager). Template has empty methods to override.
package com.ur.polyscope.installation;

public interface InstallationStateListener {

    void installationSaved();

    void installationModified();

    class Template implements InstallationStateListener {

        @Override
        public void installationSaved() {
            // empty
        }

        @Override
        public void installationModified() {
            // empty
        }
    }
}
