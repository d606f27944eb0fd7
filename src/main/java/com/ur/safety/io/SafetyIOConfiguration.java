/*
 * Declares the safety I/O configuration contract: which input and output functions a dropdown may
 * offer, the pin pair (IOPair) bound to each function, and a set of OSSD flags. The
 * implementation's setters fire property-change events through the PropertyChangeSite side.
 * SafetyIOConfigurationParser fills an instance by calling setInput, setOutput and setOSSDs with
 * values read from a binary stream.
 */
package com.ur.safety.io;

import com.ur.bean.PropertyChangeSite;
import com.ur.polyscope.safety.SafetySetupComponent;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.polyscope.safety.version.SafetyControlBoardVersionSite;
import com.ur.safety.misc.core.SafetyMiscConfiguration;
import com.ur.safety.safehome.SafeHomeConfiguration;

public interface SafetyIOConfiguration extends SafetySetupComponent, PropertyChangeSite {
    /**
     * 255 is the largest value DataInput.readUnsignedByte can return, so it fits in each byte of
     * the pin pairs the parser reads.
     */
    int UNASSIGNED_VALUE = 255;

    SafetyIOInputFunction[] getSafetyInputDropdownOptions(ChecksumVersion checksumVersion);

    SafetyIOInputFunction[] getToolSafetyInputDropdownOptions(ChecksumVersion checksumVersion);

    SafetyIOOutputFunction[] getSafetyOutputDropdownOptions();

    /**
     * In the implementation, this variant drops the automatic-mode safeguard functions when no
     * three-position enabling device is configured.
     */
    SafetyIOInputFunction[] getSafetyInputDropdownOptions(SafetyControlBoardVersionSite versionSite, SafetyMiscConfiguration miscConfiguration, ChecksumVersion checksumVersion);

    /**
     * In the implementation, safe-home outputs are removed when the given configuration is null or
     * disabled.
     */
    SafetyIOOutputFunction[] getSafetyOutputDropdownOptions(SafeHomeConfiguration safeHomeConfiguration);

    AbstractSafetyIOConfiguration.IOPair getInput(SafetyIOInputFunction function);

    void setInput(AbstractSafetyIOConfiguration.IOPair ioPair, SafetyIOInputFunction function);

    AbstractSafetyIOConfiguration.IOPair getOutput(SafetyIOOutputFunction function);

    void setOutput(AbstractSafetyIOConfiguration.IOPair ioPair, SafetyIOOutputFunction function);

    AbstractSafetyIOConfiguration.IOPair getEmergencyStopInputs();

    AbstractSafetyIOConfiguration.IOPair getReducedModeInputs();

    AbstractSafetyIOConfiguration.IOPair getSafeguardStopResetInputs();

    AbstractSafetyIOConfiguration.IOPair getThreePositionEnablingInputs();

    AbstractSafetyIOConfiguration.IOPair getOperationalModeInputs();

    AbstractSafetyIOConfiguration.IOPair getAutomaticModeSafeguardStopInputs();

    AbstractSafetyIOConfiguration.IOPair getAutomaticModeSafeguardStopResetInputs();

    AbstractSafetyIOConfiguration.IOPair getFreedriveOnRobotInputs();

    AbstractSafetyIOConfiguration.IOPair getSystemEmergencyStopOutputs();

    AbstractSafetyIOConfiguration.IOPair getNotReducedModeOutputs();

    AbstractSafetyIOConfiguration.IOPair getReducedModeOutputs();

    AbstractSafetyIOConfiguration.IOPair getRobotNotStoppingOutputs();

    AbstractSafetyIOConfiguration.IOPair getRobotMovingOutputs();

    AbstractSafetyIOConfiguration.IOPair getSafeHomeOutputs();

    boolean isInputAssigned(int pin);

    boolean isOutputAssigned(int pin);

    int sizeOfOSSDs();

    boolean[] getOSSDs();

    void setOSSDs(boolean[] values);

    boolean hasOSSD(int index);

    void setOSSD(int index, boolean value);

    /**
     * The implementation maps a pair to OSSD index getA() / 2 and returns false for an unassigned
     * pair.
     */
    boolean isOSSDEnabled(AbstractSafetyIOConfiguration.IOPair ioPair);
}
