/*
 * Persists the whole safety setup as one options value, registered under the class alias
 * "SafetySettings". Marshalling copies the setup into new options and adds a "Safety Checksum"
 * section holding the generated crc and the setup's checksum version string. Unmarshalling takes a
 * new setup from the provider and fills it from the stored options.
 */
package com.ur.safety.impl;

import com.ur.polyscope.installation.InstallationComponentConversionStrategy;
import com.ur.polyscope.persistence.ConversionStrategyTemplate;
import com.ur.polyscope.persistence.Options;
import com.ur.polyscope.persistence.PersistReader;
import com.ur.polyscope.persistence.PersistWriter;
import com.ur.polyscope.persistence.PrimitiveDictionary;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.VersionComponent;
import com.ur.safety.SafetySettingsLookupService;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

public class SafetySettingsConversionStrategy extends ConversionStrategyTemplate<SafetySetup> implements InstallationComponentConversionStrategy<SafetySetup> {
    public static final String SAFETY_SETTINGS = "SafetySettings";
    private final SafetySettingsLookupService lookupService;
    private final Provider<SafetySetup> safetySetupProvider;

    @Inject
    public SafetySettingsConversionStrategy(final SafetySettingsLookupService lookupService, Provider<SafetySetup> safetySetupProvider){

        super(SafetySetup.class);
        this.lookupService = lookupService;
        this.safetySetupProvider = safetySetupProvider;
    }

    @Override
    public void marshal(SafetySetup component, PersistWriter writer) {
        Options options = new Options();
        component.copyTo(options);
        // Added after copyTo, on top of the sections the setup itself wrote. The crc is computed
        // by the lookup service from the setup, not from these options.
        PrimitiveDictionary checksumSection = options.getSection("Safety Checksum");
        checksumSection.setString("crc",lookupService.generateChecksum(component));
        // The version written is the one held by the setup's VersionComponent, stored in its
        // toString form.
        checksumSection.setString("version", component.getComponent(VersionComponent.class).getChecksumVersion().toString());
        writer.addValue(options);
    }

    @Override
    public SafetySetup unmarshal(PersistReader reader) {
        // Each read gets its own setup from the provider, and readFrom then overwrites it with the
        // stored options.
        SafetySetup safetySetup = safetySetupProvider.get();
        Options options = reader.getOptionsValue();
        safetySetup.readFrom(options);
        return safetySetup;
    }

    @SuppressWarnings("serial")
    @Override
    public Map<String, Class<? extends SafetySetup>> getClassAliases(boolean forMarshalling) {
        // The same single alias is returned whether or not the map is for marshalling. The
        // double-brace initialiser creates an anonymous HashMap subclass, which is why the serial
        // warning is suppressed.
        return new HashMap<String, Class<? extends SafetySetup>>(){{
          put(SAFETY_SETTINGS,SafetySetup.class);
        }};
    }
}
