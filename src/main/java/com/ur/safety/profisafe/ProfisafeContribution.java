/*
 * Maps the Profisafe safety settings to and from a "Profisafe" options section: two flags are
 * stored as 0/1 integers and two addresses as plain integers. Reading starts from a fresh default
 * configuration and overwrites each field from the section, passing 0 as the fallback for every
 * key. Both write paths share one routine, so the stored options and the controller representation
 * carry identical keys and values. The component is only offered when the checksum version is 5.6
 * or later.
 */
package com.ur.safety.profisafe;

import com.ur.polyscope.persistence.Options;
import com.ur.polyscope.persistence.OptionsSection;
import com.ur.polyscope.safety.SafetySetupContribution;
import com.ur.polyscope.safety.checksum.ChecksumVersion;

public class ProfisafeContribution implements SafetySetupContribution<ProfisafeConfiguration>
{
    private static final String PROFISAFE_SECTION_NAME = "Profisafe";

    @Override
    public Class<ProfisafeConfiguration> getComponentType()
    {
        return ProfisafeConfiguration.class;
    }

    @Override
    public ProfisafeConfiguration createDefaultComponent()
    {
        return new ProfisafeConfiguration();
    }

    @Override
    public ProfisafeConfiguration readFromOptions(ChecksumVersion version, Options options)
    {
        // Starting from the default means any field not set below keeps its default value.
        ProfisafeConfiguration config = createDefaultComponent();
        OptionsSection section = options.getSection(PROFISAFE_SECTION_NAME);
        // Any nonzero integer reads as true, so a stored 2 still enables Profisafe, while the
        // fallback 0 disables it.
        config.setEnabled(section.getInteger("profisafeEnabled", 0) != 0);
        config.setSourceAddress(section.getInteger("profisafeSourceAddress",0));
        config.setDestinationAddress(section.getInteger("profisafeDestinationAddress",0));
        config.setOperationalModeEnabled(section.getInteger("profisafeOperationalMode",0) != 0);
        return config;
    }

    @Override
    public void copyToOptions(ChecksumVersion version, Options options, ProfisafeConfiguration component)
    {
        // Key names written by copyTo must match those read in readFromOptions, or a saved
        // configuration would reload with zeros.
        copyTo(options, component);
    }

    @Override
    public void copyControllerRepresentationTo(ChecksumVersion version, Options options, ProfisafeConfiguration component)
    {
        // The controller sees exactly what copyToOptions writes; the version argument is not used
        // by either path.
        copyTo(options, component);
    }

    private void copyTo(Options options, ProfisafeConfiguration component)
    {
        OptionsSection section = options.getSection(PROFISAFE_SECTION_NAME);
        section.setInteger("profisafeEnabled", component.isEnabled() ? 1 : 0);
        section.setInteger("profisafeSourceAddress", component.getSourceAddress());
        section.setInteger("profisafeDestinationAddress", component.getDestinationAddress());
        section.setInteger("profisafeOperationalMode", component. isOperationalModeEnabled() ? 1 : 0);
    }

    @Override
    public boolean isSupported(ChecksumVersion version)
    {
        return version.atLeast(ChecksumVersion.VERSION_5_6);
    }
}
