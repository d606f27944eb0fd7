/*
 * Stand-in for the host program's part: the CRC-32 used for safety checksums (the common CRC-32 of
 * zip and Ethernet: reflected polynomial 0xEDB88320, table driven, result complemented). The seed
 * is the register's starting value; with the usual seed 0xffffffff the result is the same as
 * java.util.zip.CRC32's. The whole buffer is read, from its start to its limit, whatever its
 * position (the callers pass a buffer they have just filled).
 */
package com.ur.lang;

import java.nio.ByteBuffer;

public class CRCUtils {

    private static final int POLYNOMIAL = 0xEDB88320;
    private static final int[] TABLE = new int[256];

    static {
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? POLYNOMIAL ^ (c >>> 1) : c >>> 1;
            }
            TABLE[n] = c;
        }
    }

    public int crc32Fast(int seed, ByteBuffer buffer) {
        ByteBuffer bytes = buffer.duplicate();
        bytes.position(0);
        int crc = seed;
        while (bytes.hasRemaining()) {
            crc = TABLE[(crc ^ bytes.get()) & 0xff] ^ (crc >>> 8);
        }
        return ~crc;
    }
}
