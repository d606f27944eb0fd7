/*
 * Reads a safety I/O configuration from a binary safety-configuration stream, according to its
 * checksum version. parse() takes a fresh instance from the provider, then reads two unsigned
 * bytes, channel A then B, for each persisted input function and then each output function that
 * the version supports. A separate inner OSSD parser, returned by getOSSDConfigurationParser,
 * reads one bitmask byte into the shared safetyIO field. Its values therefore land on whichever
 * instance that field holds when it runs.
 */
package com.ur.safety.io;

import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.controllerinterface.SafetyConfigurationParser;

import java.io.DataInput;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Provider;

public class SafetyIOConfigurationParser extends SafetyConfigurationParser.ActiveParserTemplate<SafetyIOConfiguration> {
    private final Provider<SafetyIOConfiguration> safetyIOConfigurationProvider;
    /**
     * Shared with the inner OSSD parser; both getResult methods return it.
     */
    private SafetyIOConfiguration safetyIO;
    private SafetyConfigurationParser ossdConfigurationParser;

    @Inject
    public SafetyIOConfigurationParser(Provider<SafetyIOConfiguration> safetyIOConfigurationProvider) {
        this.safetyIOConfigurationProvider = safetyIOConfigurationProvider;
        this.ossdConfigurationParser = new SafetyIOConfigurationParser.OSSDConfigurationParser();
    }

    @Override
    public void parse(DataInput stream, ChecksumVersion version) throws IOException {
        this.safetyIO = this.safetyIOConfigurationProvider.get();

        for (SafetyIOInputFunction each : SafetyIOInputFunction.valuesToPersist()) {
            // Unsupported functions consume no bytes, so the stream layout shrinks for older
            // versions; iteration follows enum declaration order through the EnumSet.
            if (each.isSupported(version)) {
                // Java evaluates arguments left to right, so the first byte becomes A and the
                // second becomes B.
                AbstractSafetyIOConfiguration.IOPair value = new AbstractSafetyIOConfiguration.IOPair(stream.readUnsignedByte(), stream.readUnsignedByte());
                this.safetyIO.setInput(value, each);
            }
        }

        for (SafetyIOOutputFunction each : SafetyIOOutputFunction.valuesToPersist()) {
            if (each.isSupported(version)) {
                AbstractSafetyIOConfiguration.IOPair value = new AbstractSafetyIOConfiguration.IOPair(stream.readUnsignedByte(), stream.readUnsignedByte());
                this.safetyIO.setOutput(value, each);
            }
        }

    }

    @Override
    public Class<SafetyIOConfiguration> getType() {
        return SafetyIOConfiguration.class;
    }

    @Override
    public SafetyIOConfiguration getResult() {
        return this.safetyIO;
    }

    public SafetyConfigurationParser getOSSDConfigurationParser() {
        return this.ossdConfigurationParser;
    }

    private class OSSDConfigurationParser extends SafetyConfigurationParser.ActiveParserTemplate<SafetyIOConfiguration> {
        private OSSDConfigurationParser() {
        }

        @Override
        public void parse(DataInput input, ChecksumVersion version) throws IOException {
            // Versions before 5.5 carry no OSSD byte, so nothing is read and the flags keep their
            // current values.
            if (version.atLeast(ChecksumVersion.VERSION_5_5)) {
                // Fetches an instance if the main parse has not run yet.
                if (SafetyIOConfigurationParser.this.safetyIO == null) {
                    SafetyIOConfigurationParser.this.safetyIO = SafetyIOConfigurationParser.this.safetyIOConfigurationProvider.get();
                }

                boolean[] ossds = new boolean[SafetyIOConfigurationParser.this.safetyIO.sizeOfOSSDs()];
                byte b = input.readByte();

                // one bit per OSSD, least significant bit first
                for (int i = 0; i < ossds.length; ++i) {
                    // For example, b = 0x05 with four OSSDs gives {true, false, true, false}; bits
                    // above the array length are ignored.
                    ossds[i] = (b >> i & 1) != 0;
                }

                SafetyIOConfigurationParser.this.safetyIO.setOSSDs(ossds);
            }

        }

        @Override
        public Class<SafetyIOConfiguration> getType() {
            return SafetyIOConfiguration.class;
        }

        @Override
        public SafetyIOConfiguration getResult() {
            return SafetyIOConfigurationParser.this.safetyIO;
        }
    }
}
