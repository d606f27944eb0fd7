/*
 * Stand-in for the host program's part: the controller's answer to a synchronous request, as the
 * bytes of its SYNC_RESPONSE frame body.
 */
package com.ur.polyscope.controllerinterface.synchroneous;

public class HMCResponse {

    private final byte[] responseData;

    public HMCResponse(byte[] responseData) {
        this.responseData = responseData;
    }

    public byte[] getResponseData() {
        return responseData;
    }
}
