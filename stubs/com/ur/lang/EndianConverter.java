/*
 * Stand-in for the host program's part: reads values that the controller sends in a fixed byte
 * order, and writes values in that order (the bytes a safety checksum is computed over). DataInput
 * and ByteBuffer work big-endian; a converter reorders the bytes into its own order. Floats are 4
 * bytes; an int read with DataInput.readInt() is put in order with convert(int), and an int to be
 * written with ByteBuffer.putInt() likewise. A boolean is one byte, 1 or 0.
 */
package com.ur.lang;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class EndianConverter {

    /** Reorders the bytes of an int between big-endian and this converter's order. */
    public abstract int convert(int value);

    /** Writes the short's 2 bytes in this converter's order. */
    public abstract void putUnsignedShort(ByteBuffer buffer, short value);

    /** Reads the next 2 bytes from the stream as an unsigned short (0 to 65535) in this converter's order. */
    public abstract int getUnsignedShort(DataInput in) throws IOException;

    /** Writes the float's 4 bytes in this converter's order. */
    public void convert(ByteBuffer buffer, float value) {
        buffer.putInt(convert(Float.floatToIntBits(value)));
    }

    /** The byte for a boolean: 1 for true, 0 for false. */
    public byte convert(boolean value) {
        return (byte) (value ? 1 : 0);
    }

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

        @Override
        public void putUnsignedShort(ByteBuffer buffer, short value) {
            buffer.putShort(Short.reverseBytes(value));
        }

        @Override
        public int getUnsignedShort(DataInput in) throws IOException {
            return Short.toUnsignedInt(Short.reverseBytes(in.readShort()));
        }
    }
}
