// Stand-in for the host program's part: listener for installation life-cycle events (fired on the
// event manager by the installation site: before a file is loaded, when an installation is set,
// and when a loaded installation is ready).
package com.ur.polyscope.installation;

public interface InstallationListener {

    enum EventType {
        PRE_LOAD_INSTALLATION, CHANGED, INSTALLATION_READY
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
