package com.ur.safety.controllerinterface;

import com.ur.polyscope.safety.SafetySetupComponent;
import com.ur.polyscope.safety.checksum.ChecksumVersion;

import java.io.DataInput;
import java.io.IOException;

/**
 * Parses Safety configuration from the controller's data stream and stores the configuration information
 * from the parsed stream.
 */
public interface SafetyConfigurationParser<T extends SafetySetupComponent> {
    /**
     * Parse a message, storing the parsed data for later retrieval.
     */
    void parse(DataInput originalStream, ChecksumVersion chksumVersion) throws IOException;

    /**
     * The SetupComponent class for the configuration, required.
     */
    Class<T> getType();

    /**
     * The parsed data, after parse is called.
     * May return null if parse did not run, or if the data fails validation.
     */
    T getResult();

    /**
     * Indicates whether this parser is linked to an active configuration type.
     * Returns false in the case of padding between active sections of a stream.
     */
    boolean isActive();

    /**
     * Base for parsers that hold real configuration. isActive is fixed to true, so
     * SafetySetupMessage copies the result into the setup; subclasses still supply parse, getType
     * and getResult.
     */
    abstract class ActiveParserTemplate<T extends SafetySetupComponent> implements SafetyConfigurationParser<T> {
        @Override
        public boolean isActive() {
            return true;
        }
    }
}
