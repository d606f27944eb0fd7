/*
 * Parses one safety setup broadcast into a fresh SafetySetup. It checks a leading validity flag
 * and the safety version, runs every configuration parser in order over a byte-counting wrapper of
 * the stream, then copies each active parser's result into the setup by component type. The result
 * is kept for getResult and is null after a rejected message. parseMessage returns the bytes read
 * so the caller can skip the rest.
 */
package com.ur.safety.controllerinterface;

import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.SafetySetupComponent;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.polyscope.safety.checksum.VersionComponent;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.version.SafetyVersionValidator;
import com.ur.util.logging.Log;

import java.io.DataInput;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Provider;

public class SafetySetupMessage {
    private final SafetySettingsLookupService lookupService;
    private final Provider<SafetySetup> safetySetupProvider;
    private final SafetyVersionValidator safetyVersionValidator;
    private final SafetyConfigurationParsers safetyConfigurationParsers;

    /**
     * This field is replaced at the start of each parseMessage and set back to null when the flag
     * or version check fails; it is null before the first parse.
     */
    private SafetySetup safetySetup;

    @Inject
    protected SafetySetupMessage(
            SafetySettingsLookupService lookupService, Provider<SafetySetup> safetySetupProvider,
            SafetyVersionValidator safetyVersionValidator,
            SafetyConfigurationParsers safetyConfigurationParsers) {
        this.lookupService = lookupService;
        this.safetySetupProvider = safetySetupProvider;
        this.safetyVersionValidator = safetyVersionValidator;
        this.safetyConfigurationParsers = safetyConfigurationParsers;
    }

    public SafetySetup getResult() {
        return safetySetup;
    }

    public int parseMessage(DataInput originalStream) throws IOException {
        safetySetup = safetySetupProvider.get();

        // The checksum version comes from the lookup service's current setup. It is stored in the
        // new setup's version component and is also passed to the validator and to every parser.
        ChecksumVersion checksumVersion = lookupService.getSafetyComponent(VersionComponent.class).getChecksumVersion();
        safetySetup.getComponent(VersionComponent.class).setChecksumVersion(checksumVersion);

        // The wrapper counts bytes read, and every return path reports that count.
        CountingDataInput stream = new CountingDataInput(originalStream);

        if (!stream.readBoolean()) {
            Log.warning("SAFETY_SETUP: URControl did not generate a valid message");
            safetySetup = null;
            return stream.getBytesRead();
        }

        // The validator receives the counting stream itself, so any bytes it reads count toward
        // the returned total.
        if (!safetyVersionValidator.isValidSafetyVersion(stream, checksumVersion)) {
            safetySetup = null;
            return stream.getBytesRead();
        }

        // First, parse all the streams into their respective components
        // We defer assignment into the SafetySetup until all parsers have run.
        for(SafetyConfigurationParser<?> each: safetyConfigurationParsers) {
            // Every parser runs, including padding entries, because a SkipParser must consume its
            // bytes for the next section to start at the right place.
            each.parse(stream, checksumVersion);
        }
        // Now, transmute the parser results into the safety setup components
        for(SafetyConfigurationParser<?> each: safetyConfigurationParsers) {
            // Inactive entries return null for both type and result, so this check keeps them out
            // of setComponent.
            if (each.isActive()) {
                // Setting the component may overwrite an existing component.
                setComponent(safetySetup, each);
            }
        }

        return stream.getBytesRead();
    }

    /**
     * Type inference for SetupComponent.
     * Sets a new SetupComponent into the output SafetySetup object.
     */
    private <T extends SafetySetupComponent> void setComponent(SafetySetup safetySetup, SafetyConfigurationParser<T> each) {
        // The result is passed as it is, so a parser whose getResult is null passes null for its
        // type.
        safetySetup.setComponent(each.getType(), each.getResult());
    }
}
