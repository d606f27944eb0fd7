/*
 * Stand-in for the host program's part: sends a script to the controller to run as a secondary
 * program (next to any running program). Here the script is wrapped in a secondary-program block
 * and written as text to the controller's script port: host from the system property
 * "ur.controller.host" (default this machine), port from "ur.controller.scriptPort" (default
 * 30002). With no controller listening, the script is only logged.
 */
package com.ur.polyscope.pin.iotab;

import com.ur.util.logging.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class ControllerSocketSender {

    private static final int CONNECT_TIMEOUT_MILLIS = 1000;

    private ControllerSocketSender() {
    }

    public static void sendAsSecondaryProgram(String script) {
        String program = "sec secondaryProgram():\n  " + script.replace("\n", "\n  ") + "\nend\n";
        String host = System.getProperty("ur.controller.host", "localhost");
        int port = Integer.getInteger("ur.controller.scriptPort", 30002);
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MILLIS);
            OutputStream out = socket.getOutputStream();
            out.write(program.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            Log.warning("No controller at " + host + ":" + port + "; secondary program not sent: " + script);
        }
    }
}
