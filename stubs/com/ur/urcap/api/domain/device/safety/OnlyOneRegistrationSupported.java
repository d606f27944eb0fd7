/*
 * Stand-in for the host program's part (plug-in API): thrown when a plug-in tries to register more
 * safety equipment than the one registration it may make.
 */
package com.ur.urcap.api.domain.device.safety;

public class OnlyOneRegistrationSupported extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public OnlyOneRegistrationSupported(String message) {
        super(message);
    }
}
