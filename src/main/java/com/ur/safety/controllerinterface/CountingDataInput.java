/*
 * Each method delegates first and only then adds its byte size to bytesRead, so a call that
 * throws, for example at end of stream, leaves the count as it was. Fixed sizes follow DataInput:
 * one byte for boolean and byte, two for short and char, four for int and float, and eight for
 * long and double. readLine and readUTF work out their size from the string returned.
 */
package com.ur.safety.controllerinterface;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads from another DataInput and counts every byte read or skipped through it, so that a
 * message reader can tell how far into the message it has come.
 */
public class CountingDataInput implements DataInput {
    private final DataInput input;
    /**
     * An int, so it wraps to negative after Integer.MAX_VALUE bytes; each new wrapper starts at 0.
     */
    private int bytesRead;

    public CountingDataInput(DataInput input) {
        this.input = input;
    }

    public int getBytesRead() {
        return bytesRead;
    }

    @Override
    public void readFully(byte[] b) throws IOException {
        input.readFully(b);
        // Added after the call returns: if readFully throws partway, the bytes it did consume are
        // not counted.
        bytesRead += b.length;
    }

    @Override
    public void readFully(byte[] b, int off, int len) throws IOException {
        input.readFully(b, off, len);
        bytesRead += len;
    }

    /**
     * Counts the bytes actually skipped, which may be fewer than asked for.
     */
    @Override
    public int skipBytes(int n) throws IOException {
        int skipped = input.skipBytes(n);
        bytesRead += skipped;
        return skipped;
    }

    @Override
    public boolean readBoolean() throws IOException {
        boolean value = input.readBoolean();
        bytesRead += 1;
        return value;
    }

    @Override
    public byte readByte() throws IOException {
        byte value = input.readByte();
        bytesRead += 1;
        return value;
    }

    @Override
    public int readUnsignedByte() throws IOException {
        int value = input.readUnsignedByte();
        bytesRead += 1;
        return value;
    }

    @Override
    public short readShort() throws IOException {
        short value = input.readShort();
        bytesRead += 2;
        return value;
    }

    @Override
    public int readUnsignedShort() throws IOException {
        int value = input.readUnsignedShort();
        bytesRead += 2;
        return value;
    }

    @Override
    public char readChar() throws IOException {
        char value = input.readChar();
        bytesRead += 2;
        return value;
    }

    @Override
    public int readInt() throws IOException {
        int value = input.readInt();
        bytesRead += 4;
        return value;
    }

    @Override
    public long readLong() throws IOException {
        long value = input.readLong();
        bytesRead += 8;
        return value;
    }

    @Override
    public float readFloat() throws IOException {
        float value = input.readFloat();
        bytesRead += 4;
        return value;
    }

    @Override
    public double readDouble() throws IOException {
        double value = input.readDouble();
        bytesRead += 8;
        return value;
    }

    /**
     * One byte per character, plus one for the line end (a "\r\n" end counts as one).
     */
    @Override
    public String readLine() throws IOException {
        String line = input.readLine();
        if (line != null) {
            bytesRead += line.length() + 1;
        }
        return line;
    }

    /**
     * The 2-byte length, then the string's bytes in modified UTF-8.
     */
    @Override
    public String readUTF() throws IOException {
        String value = input.readUTF();
        // readUTF does not return the length prefix, so the count is rebuilt from the string:
        // "aé€" gives 1 + 2 + 3 = 6 bytes, plus 2 makes 8.
        bytesRead += 2 + utfLength(value);
        return value;
    }

    private static int utfLength(String value) {
        int length = 0;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Modified UTF-8 writes the null character as two bytes, which is why the range starts
            // at 1 and the null character reaches the else branch.
            if (c >= 0x0001 && c <= 0x007F) {
                length += 1;
            } else if (c > 0x07FF) {
                length += 3;
            } else {
                length += 2;
            }
        }
        return length;
    }
}
