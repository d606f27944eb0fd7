/*
 * Stand-in for the host program's part: reads values that the controller sends in a fixed byte
 * order. DataInput reads big-endian; a converter reorders the bytes into its own order. Floats
 * are 4 bytes; an int read with DataInput.readInt() is put in order with convert(int).
 */
package com.ur.lang;

import java.io.DataInput;
import java.io.IOException;

public abstract class EndianConverter {

    /** Reorders the bytes of an int between big-endian and this converter's order. */
    public abstract int convert(int value);

    /** Reads the next 4-byte float from the stream. */
    public double convert(DataInput in) throws IOException {
        return getFloat(in);
    }

    /** Reads the next 4-byte float from the stream. */
    public float getFloat(DataInput in) throws IOException {
        return Float.intBitsToFloat(convert(in.readInt()));
    }

    /** Little-endian: least significant byte first. */
    public static class LittleEndian extends EndianConverter {

        @Override
        public int convert(int value) {
            return Integer.reverseBytes(value);
        }
    }
}
