// Stand-in for the host program's part: the states that the PROFINET daemon reports. STOPPED is the
// state before the daemon was asked to start.
package com.ur.polyscope.profinet.daemon;

public enum ProfinetDaemonState {
    STOPPED,
    STARTING,
    CONNECTING,
    RUNNING,
    ERROR
}
