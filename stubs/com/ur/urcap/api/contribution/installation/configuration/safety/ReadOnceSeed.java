/*
 * Stand-in for the host program's part (plug-in API): the seed a plug-in gives when it registers
 * safety equipment; the equipment's identity is derived from it.
 */
package com.ur.urcap.api.contribution.installation.configuration.safety;

public final class ReadOnceSeed {

    private final String value;

    public ReadOnceSeed(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
