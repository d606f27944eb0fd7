/*
 * Stand-in for the host program's part (plug-in API): the checksum of a safety device's
 * configuration, a number compared by value.
 */
package com.ur.urcap.api.contribution.installation.configuration.safety;

public final class SafetyChecksum {

    private final long value;

    public SafetyChecksum(long value) {
        this.value = value;
    }

    public long asLong() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SafetyChecksum && ((SafetyChecksum) other).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
