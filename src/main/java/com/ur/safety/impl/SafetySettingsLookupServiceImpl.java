/*
 * Answers safety queries from three sources: the installation site for the installation's setup,
 * the caretaker for the controller's setup, and a map of checksum generators filled once in the
 * constructor. Component lookups go through whichever setup they name. The controller path wraps
 * its answer in an Optional, so callers get absent instead of null. Checksums pick a generator by
 * the version stored in a setup, and isSameAsActive compares the installation's setup with the
 * controller's by those checksums alone.
 */
package com.ur.safety.impl;

import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.robot.configuration.RobotChecksum;
import com.ur.polyscope.safety.SafetySettingsCaretaker;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.SafetySetupComponent;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.polyscope.safety.checksum.VersionComponent;
import com.ur.safety.SafetyEndianConverter;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.checksum.SafetyChecksumGenerator;
import com.ur.safety.checksum.impl.SafetyChecksumGenerator_1_0;
import com.ur.safety.checksum.impl.SafetyChecksumGenerator_3_1;
import com.ur.safety.checksum.impl.SafetyChecksumGenerator_3_2;
import com.ur.safety.checksum.impl.SafetyChecksumGenerator_5_0;
import com.ur.safety.checksum.impl.SafetyChecksumGenerator_5_5;
import com.ur.safety.checksum.impl.SafetyChecksumGenerator_5_6;
import com.ur.safety.checksum.impl.SafetyChecksumGenerator_5_7;
import com.ur.safety.checksum.impl.SafetyChecksumGenerator_5_8;
import com.ur.safety.checksum.impl.SafetyChecksumGenerator_5_9;
import com.ur.safety.tolerances.SafetyComplianceTolerances;
import com.ur.util.Optional;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The installation's safety setup, the controller's as last reported, the compliance tolerances
 * and the checksum generators by version.
 */
@Singleton
public class SafetySettingsLookupServiceImpl implements SafetySettingsLookupService {

    private final RobotInstallationSite installationSite;
    private final SafetySettingsCaretakerImpl caretaker;
    /**
     * Created with the service, so every caller of getSafetyComplianceTolerances shares this one
     * instance.
     */
    private final SafetyComplianceTolerances tolerances = new SafetyComplianceTolerances();
    /**
     * Filled only by addGenerator during construction. Each key is the version its generator
     * reports, so a lookup by a setup's stored version finds the generator built for it.
     */
    private final Map<ChecksumVersion, SafetyChecksumGenerator> generators = new HashMap<>();

    @Inject
    public SafetySettingsLookupServiceImpl(RobotInstallationSite installationSite, SafetySettingsCaretakerImpl caretaker,
                                           SafetyEndianConverter endianConverter, RobotChecksum robotChecksum) {
        this.installationSite = installationSite;
        this.caretaker = caretaker;
        // One generator per checksum version that has a byte layout; 5.1 to 5.4 have none.
        addGenerator(new SafetyChecksumGenerator_1_0(robotChecksum));
        addGenerator(new SafetyChecksumGenerator_3_1(robotChecksum));
        addGenerator(new SafetyChecksumGenerator_3_2(robotChecksum));
        addGenerator(new SafetyChecksumGenerator_5_0(endianConverter, robotChecksum));
        addGenerator(new SafetyChecksumGenerator_5_5(endianConverter, robotChecksum));
        addGenerator(new SafetyChecksumGenerator_5_6(endianConverter, robotChecksum));
        addGenerator(new SafetyChecksumGenerator_5_7(endianConverter, robotChecksum));
        addGenerator(new SafetyChecksumGenerator_5_8(endianConverter, robotChecksum));
        addGenerator(new SafetyChecksumGenerator_5_9(endianConverter, robotChecksum));
    }

    /**
     * HashMap.put replaces an existing entry, so if two generators reported the same version, the
     * one added later would be used.
     */
    private void addGenerator(SafetyChecksumGenerator generator) {
        generators.put(generator.checksumVersion(), generator);
    }

    @Override
    public Map<ChecksumVersion, SafetyChecksumGenerator> getGenerators() {
        // Returns the field itself, the same map generateChecksum looks up in.
        return generators;
    }

    @Override
    public <T extends SafetySetupComponent> T getSafetyComponent(Class<T> componentType) {
        return getSafetySetup().getComponent(componentType);
    }

    @Override
    public <T extends SafetySetupComponent> Optional<T> getControllerComponent(Class<T> componentType) {
        Optional<SafetySetup> controllerSetup = getControllerSafetySetup();
        // Absent when the caretaker has no controller setup. fromNullable also turns a setup that
        // lacks the component into absent rather than null.
        return controllerSetup.isPresent() ? Optional.fromNullable(controllerSetup.get().getComponent(componentType)) : Optional.<T>absent();
    }

    @Override
    public SafetySetup getSafetySetup() {
        // Fetched from the installation site on every call rather than held in a field, so a
        // different installation is seen without rebuilding this singleton.
        return installationSite.getInstallation().getComponent(SafetySetup.class);
    }

    @Override
    public Optional<SafetySetup> getControllerSafetySetup() {
        return caretaker.getControllerSafetySetup();
    }

    @Override
    public SafetyComplianceTolerances getSafetyComplianceTolerances() {
        return tolerances;
    }

    @Override
    public SafetySettingsCaretaker getCaretaker() {
        // Hands out the same caretaker object that getControllerSafetySetup reads from, typed as
        // the interface.
        return caretaker;
    }

    @Override
    public String generateChecksum(SafetySetup safetySetup) {
        // Uses the version recorded in the setup's own VersionComponent, so two setups with equal
        // limits but different stored versions may get different checksums.
        return generateChecksum(safetySetup, safetySetup.getComponent(VersionComponent.class).getChecksumVersion());
    }

    /**
     * A version without a generator in the build gives the empty checksum of the null generator.
     */
    @Override
    public String generateChecksum(SafetySetup safetySetup, ChecksumVersion version) {
        return generators.getOrDefault(version, SafetyChecksumGenerator.NULL).generateChecksum(safetySetup);
    }

    @Override
    public boolean isSameAsActive(SafetySetup currentSafetySetup) {
        Optional<SafetySetup> controllerSetup = getControllerSafetySetup();
        // False when the controller has reported no setup. Otherwise each side is checksummed with
        // its own stored version, and only the two strings are compared, never the setups' fields.
        return controllerSetup.isPresent() && generateChecksum(currentSafetySetup).equals(generateChecksum(controllerSetup.get()));
    }
}
