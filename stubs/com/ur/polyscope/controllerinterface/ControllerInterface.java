/*
 * Stand-in for the host program's part: the link to the robot's controller. This stand-in has no
 * controller link yet, so the controller is never available. A script it is asked to run is
 * written as a line of text to the controller's script port: host from the system property
 * "ur.controller.host" (default this machine), port from "ur.controller.scriptPort" (default
 * 30002). With no controller listening, the script is only logged.
 */
package com.ur.polyscope.controllerinterface;

import com.ur.util.logging.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ControllerInterface {

    private static final int CONNECT_TIMEOUT_MILLIS = 1000;

    @Inject
    public ControllerInterface() {
    }

    public boolean isControllerAvailable() {
        return false;
    }

    public void runScript(String script) {
        String host = System.getProperty("ur.controller.host", "localhost");
        int port = Integer.getInteger("ur.controller.scriptPort", 30002);
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MILLIS);
            OutputStream out = socket.getOutputStream();
            out.write((script + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            Log.warning("No controller at " + host + ":" + port + "; script not run: " + script);
        }
    }
}
