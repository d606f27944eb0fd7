/*
 * Stand-in for the host program's part (plug-in API): thrown when the safety equipment is already
 * registered.
 */
package com.ur.urcap.api.domain.device.safety;

public class SafetyEquipmentAlreadyRegistered extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SafetyEquipmentAlreadyRegistered(String message) {
        super(message);
    }
}
