// Stand-in for the host program's part: the extension point through which a module adds one kind
// of component to the safety setup, and says how it is written to and read from the installation
// options and how it is shown to the controller, per checksum version.
package com.ur.polyscope.safety;

import com.ur.polyscope.persistence.Options;
import com.ur.polyscope.safety.checksum.ChecksumVersion;

public interface SafetySetupContribution<T extends SafetySetupComponent> {

    Class<T> getComponentType();

    T createDefaultComponent();

    T readFromOptions(ChecksumVersion version, Options options);

    void copyToOptions(ChecksumVersion version, Options options, T component);

    void copyControllerRepresentationTo(ChecksumVersion version, Options options, T component);

    /** Whether a setup of this checksum version carries this component at all. */
    boolean isSupported(ChecksumVersion version);
}
