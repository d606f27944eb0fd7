/*
 * Stand-in for the host program's part: the dashboard server, a line protocol on a local port.
 * Once the program has started (start(), called by the program's start after the bundles load),
 * it listens on this machine at the port from the system property "ur.dashboard.port" (default
 * 29999). Per connection it reads UTF-8 lines and writes one answer line for each:
 * - "load FILE": loads the installation file through the installation site. Every hook bound at
 *   LoadFileCompleted hears preparingToLoad(FILE) first and completed() once the file is the
 *   current installation (a hook may wait there, or fail the load by throwing), and dispose() at
 *   the end. Answers "Loaded installation: FILE", or "Failed to load installation: " and why.
 * - "play": no program is run here; the host only asks every bound PlayProgramRequirement
 *   whether a program may play. Answers "Starting program", or "Failed to execute: play" when
 *   one refuses (or fails).
 * - "set operational mode automatic" or "... manual": the host's operational-mode switch (see
 *   UserAccessControl.switchOperationalMode). Answers "Operational mode set: MODE", or "Failed to
 *   execute: LINE (the safety settings drive the operational mode)" when refused.
 * - otherwise the bound DashBoardAction whose command is the line, or its start before a space,
 *   runs with the line as its input; its answer is written back. When it fails, the answer is
 *   "Failed to execute: LINE".
 * - anything else: "Could not understand: LINE".
 * The actions and the play requirements are taken once, at start (one instance each for the
 * program's life).
 */
package com.ur.dashboardserver;

import com.ur.monitor.requirements.PlayProgramRequirement;
import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.security.UserAccessControl;
import com.ur.polyscope.viewfacade.lang.LoadFileCompleted;
import com.ur.util.logging.Log;
import com.ur.view.constants.dev.OperationalMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class DashboardServer {

    private static final String LOAD = "load ";
    private static final String PLAY = "play";
    private static final String SET_OPERATIONAL_MODE = "set operational mode ";

    private final Provider<Set<DashBoardAction>> actionsProvider;
    private final Provider<Set<LoadFileCompleted>> loadHooksProvider;
    private final Provider<Set<PlayProgramRequirement>> playRequirementsProvider;
    private final RobotInstallationSite installationSite;
    private final UserAccessControl userAccessControl;

    private Set<DashBoardAction> actions;
    private Set<PlayProgramRequirement> playRequirements;
    private ServerSocket serverSocket;

    @Inject
    public DashboardServer(Provider<Set<DashBoardAction>> actionsProvider,
            Provider<Set<LoadFileCompleted>> loadHooksProvider, Provider<Set<PlayProgramRequirement>> playRequirementsProvider,
            RobotInstallationSite installationSite, UserAccessControl userAccessControl) {
        this.actionsProvider = actionsProvider;
        this.loadHooksProvider = loadHooksProvider;
        this.playRequirementsProvider = playRequirementsProvider;
        this.installationSite = installationSite;
        this.userAccessControl = userAccessControl;
    }

    /** Takes the bound actions and starts listening. Later calls do nothing. */
    public synchronized void start() {
        if (serverSocket != null) {
            return;
        }
        actions = actionsProvider.get();
        playRequirements = playRequirementsProvider.get();
        int port = Integer.getInteger("ur.dashboard.port", 29999);
        try {
            serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            Log.warning("The dashboard server cannot listen on port " + port, e);
            return;
        }
        Thread thread = new Thread(this::accept, "Dashboard server");
        thread.setDaemon(true);
        thread.start();
    }

    private void accept() {
        while (true) {
            Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                Log.warning("The dashboard server stopped", e);
                return;
            }
            Thread connection = new Thread(() -> serve(socket), "Dashboard connection");
            connection.setDaemon(true);
            connection.start();
        }
    }

    private void serve(Socket socket) {
        try (Socket closing = socket;
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8)) {
            String line;
            while ((line = in.readLine()) != null) {
                out.write(answer(line.trim()) + "\n");
                out.flush();
            }
        } catch (IOException e) {
            // The client went away.
        }
    }

    private String answer(String line) {
        if (line.startsWith(LOAD)) {
            return load(line.substring(LOAD.length()).trim());
        }
        if (line.equals(PLAY)) {
            return play();
        }
        if (line.equals(SET_OPERATIONAL_MODE + "automatic") || line.equals(SET_OPERATIONAL_MODE + "manual")) {
            String mode = line.substring(SET_OPERATIONAL_MODE.length());
            if (!userAccessControl.switchOperationalMode(OperationalMode.valueOf(mode.toUpperCase()))) {
                return "Failed to execute: " + line + " (the safety settings drive the operational mode)";
            }
            return "Operational mode set: " + mode;
        }
        for (DashBoardAction each : actions) {
            if (line.equals(each.getCommand()) || line.startsWith(each.getCommand() + " ")) {
                try {
                    return each.execute(line);
                } catch (RuntimeException e) {
                    Log.warning("The dashboard command \"" + line + "\" failed", e);
                    return "Failed to execute: " + line;
                }
            }
        }
        return "Could not understand: " + line;
    }

    private String play() {
        try {
            for (PlayProgramRequirement each : playRequirements) {
                if (!each.check()) {
                    return "Failed to execute: " + PLAY;
                }
            }
            return "Starting program";
        } catch (RuntimeException e) {
            Log.warning("The play requirements could not be checked", e);
            return "Failed to execute: " + PLAY;
        }
    }

    private String load(String fileName) {
        List<LoadFileCompleted> prepared = new ArrayList<>();
        try {
            for (LoadFileCompleted each : loadHooksProvider.get()) {
                each.preparingToLoad(fileName);
                prepared.add(each);
            }
            Installation before = installationSite.getInstallation();
            installationSite.load(new File(fileName));
            if (installationSite.getInstallation() == before) {
                return "Failed to load installation: " + fileName + " was refused";
            }
            for (LoadFileCompleted each : prepared) {
                each.completed();
            }
            return "Loaded installation: " + fileName;
        } catch (Exception e) {
            Log.warning("Loading " + fileName + " from the dashboard server failed", e);
            return "Failed to load installation: " + e.getMessage();
        } finally {
            for (LoadFileCompleted each : prepared) {
                each.dispose();
            }
        }
    }
}
