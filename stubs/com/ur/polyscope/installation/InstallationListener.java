// Stand-in for the host program's part: listener for installation life-cycle events (fired on the
// event manager by the installation site: before a file is loaded, when an installation is set,
// and when a loaded installation is ready; the host also tells when the installation's URCap
// contributions are reset, which this stand-in never does).
package com.ur.polyscope.installation;

public interface InstallationListener {

    enum EventType {
        PRE_LOAD_INSTALLATION, CHANGED, INSTALLATION_READY, RESET_INSTALLATION_URCAPS
    }

    class Event {
        private final EventType type;

        public Event(EventType type) {
            this.type = type;
        }

        public EventType getType() {
            return type;
        }
    }

    void onInstallationEvent(Event event);
}
