/*
 * Padding parser that consumes a fixed number of bytes and yields nothing. It reports itself
 * inactive, so the setup-building loop ignores its null type and result.
 */
package com.ur.safety.controllerinterface;

import com.ur.polyscope.safety.SafetySetupComponent;
import com.ur.polyscope.safety.checksum.ChecksumVersion;

import java.io.DataInput;
import java.io.IOException;

public class SkipParser implements SafetyConfigurationParser<SafetySetupComponent> {

    private final int numBytes;

    public SkipParser(int numBytes) {
        this.numBytes = numBytes;
    }

    @Override
    public void parse(DataInput input, ChecksumVersion version) throws IOException {
        // Bytes are read one at a time, so a stream that ends early throws EOFException instead of
        // reading fewer bytes.
        for(int i=0;i<numBytes;i++) {
            input.readByte();
        }
    }

    @Override
    public Class<SafetySetupComponent> getType() {
        return null;
    }

    @Override
    public SafetySetupComponent getResult() {
        return null;
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
