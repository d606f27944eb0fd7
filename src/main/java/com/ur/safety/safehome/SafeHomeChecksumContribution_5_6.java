/*
 * Checksum layout for the SafeHome configuration that adds the enabled flag. It reserves one extra
 * byte and writes it ahead of everything the parent writes.
 */
package com.ur.safety.safehome;

import com.ur.lang.EndianConverter;

import java.nio.ByteBuffer;

/**
 * Added the SafeHome enabled flag.
 */
public class SafeHomeChecksumContribution_5_6
        extends SafeHomeChecksumContribution {

    @Override
    public int getByteCount() {
        // Byte.SIZE / Byte.SIZE is 1, so the count grows by exactly one byte, matching the single
        // flag byte put in addBytes.
        return super.getByteCount() + Byte.SIZE / Byte.SIZE;
    }

    @Override
    public void addBytes(final EndianConverter pConverter,
                         final ByteBuffer pBuffer,
                         final SafeHomeConfiguration pComponent) {
        // The flag goes first, so in the buffer it precedes the parent's bytes.
        pBuffer.put(pConverter.convert(pComponent.isEnabled()));
        super.addBytes(pConverter, pBuffer, pComponent);
    }
}
