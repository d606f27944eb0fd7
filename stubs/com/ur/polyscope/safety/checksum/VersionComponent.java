// Stand-in for the host program's part: the safety setup component that carries the setup's
// checksum version, the checksum (CRC) loaded with it from the installation file, and whether the
// user has verified the setup. Version changes are announced as property changes; verified is a
// mark on the setup, not a part of it, so it is neither announced nor compared.
package com.ur.polyscope.safety.checksum;

import com.ur.polyscope.persistence.Options;
import com.ur.polyscope.safety.SafetySetupComponent;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Objects;

public class VersionComponent implements SafetySetupComponent {

    public static final ChecksumVersion LATEST_VERSION = ChecksumVersion.VERSION_5_9;

    private final transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private final boolean versionSpecified;
    private ChecksumVersion checksumVersion;
    private String loadedCRCValue = "";
    private boolean verified;

    /** versionSpecified: whether the version came from a known control board. */
    public VersionComponent(ChecksumVersion checksumVersion, boolean versionSpecified) {
        this.checksumVersion = checksumVersion;
        this.versionSpecified = versionSpecified;
    }

    public ChecksumVersion getChecksumVersion() {
        return checksumVersion;
    }

    public void setChecksumVersion(ChecksumVersion checksumVersion) {
        ChecksumVersion old = this.checksumVersion;
        this.checksumVersion = checksumVersion;
        changeSupport.firePropertyChange("checksumVersion", old, checksumVersion);
    }

    /** Stores the CRC read from (or refreshed for) the file; not a change of the setup itself. */
    public void setCRCValue(String crc) {
        this.loadedCRCValue = crc;
    }

    public String getLoadedCRCValue() {
        return loadedCRCValue;
    }

    /** The version sets no reduced-mode limits. */
    @Override
    public boolean isReducedModeDefined() {
        return false;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /** Reads the "verified" flag of the "SafetySetup" section; false when it is not there. */
    public void setVerified(Options options) {
        boolean value = options.hasSection("SafetySetup") && options.getSection("SafetySetup").getBoolean("verified", false);
        setVerified(value);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        VersionComponent other = (VersionComponent) obj;
        return checksumVersion == other.checksumVersion;
    }

    @Override
    public int hashCode() {
        return Objects.hash(checksumVersion);
    }
}
