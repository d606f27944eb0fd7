/*
 * Stand-in for the host program's part: the checksum of the safety setup that the controller
 * runs, as it reports it in its robot state (CRC_CHECK package, published on the Recipe marked
 * @Source(CRCCheck.class)). The controller sends the 32-bit CRC as an int; equalTo compares it
 * with a checksum in the module's form, the CRC as an unsigned decimal number ("0" to
 * "4294967295"), which is also this object's text form.
 */
package com.ur.polyscope.safety.checksum;

public class CRCCheck {

    private final int crc;

    public CRCCheck(int crc) {
        this.crc = crc;
    }

    public boolean equalTo(String checksum) {
        return toString().equals(checksum);
    }

    @Override
    public String toString() {
        return Long.toString(Integer.toUnsignedLong(crc));
    }
}
