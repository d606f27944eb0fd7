// Stand-in for the host program's part: the PROFINET service. It keeps the state of the host's
// PROFINET settings (editable, or not while PROFIsafe is on; the host has no PROFINET screen in this
// program) and controls the PROFINET daemon. This machine has no fieldbus hardware, so a started
// daemon reports STARTING and, after a short while, ERROR, as the daemon does when it finds no
// fieldbus interface; it never reaches CONNECTING or RUNNING.
package com.ur.polyscope.profinet.installation;

import com.ur.polyscope.profinet.daemon.ProfinetDaemonState;
import com.ur.util.logging.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ProfinetService {

    /** How long the daemon tries to find its fieldbus interface before it reports the error. */
    private static final long START_ATTEMPT_MILLIS = 300L;

    private final ScheduledExecutorService daemon = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "PROFINET daemon");
        thread.setDaemon(true);
        return thread;
    });
    private volatile ProfinetUIState profinetUIState = ProfinetUIState.ENABLED;
    private volatile ProfinetDaemonState daemonState = ProfinetDaemonState.STOPPED;

    @Inject
    public ProfinetService() {
    }

    public void setProfinetUIState(ProfinetUIState profinetUIState) {
        this.profinetUIState = profinetUIState;
    }

    /** Starts the daemon, unless it is already starting, connecting or running. */
    public synchronized void enableProfinetService() {
        if (daemonState == ProfinetDaemonState.STOPPED || daemonState == ProfinetDaemonState.ERROR) {
            daemonState = ProfinetDaemonState.STARTING;
            daemon.schedule(this::noFieldbusInterface, START_ATTEMPT_MILLIS, TimeUnit.MILLISECONDS);
        }
    }

    public ProfinetDaemonState getProfinetDaemonState() {
        return daemonState;
    }

    private synchronized void noFieldbusInterface() {
        if (daemonState == ProfinetDaemonState.STARTING) {
            daemonState = ProfinetDaemonState.ERROR;
            Log.warning("PROFINET daemon: no fieldbus interface found, the daemon did not start");
        }
    }
}
