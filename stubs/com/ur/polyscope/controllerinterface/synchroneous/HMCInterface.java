/*
 * Stand-in for the host program's part: synchronous requests to the controller. The request text
 * goes out on the controller link as a synchronous-request frame, and the answer is the body of
 * the next SYNC_RESPONSE frame, waited for up to 2 seconds.
 */
package com.ur.polyscope.controllerinterface.synchroneous;

import com.ur.polyscope.controllerinterface.ControllerInterface;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class HMCInterface {

    private static final long TIMEOUT_MILLIS = 2000;

    private final ControllerInterface controllerInterface;

    @Inject
    public HMCInterface(ControllerInterface controllerInterface) {
        this.controllerInterface = controllerInterface;
    }

    /** The controller's answer, or null when no controller is connected or none came in time. */
    public HMCResponse sendHMCMessageAndWait(String request) {
        byte[] data = controllerInterface.sendRequestAndWait(request, TIMEOUT_MILLIS);
        return data == null ? null : new HMCResponse(data);
    }
}
