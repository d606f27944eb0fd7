/*
 * Stand-in for the host program's part: what the host asks the safety module about the
 * operational mode: what drives it (the user interface, a safety input, or the fieldbus), whether
 * a three-position enabling device is there, and the mode in force; and how the host asks for a
 * mode. Listeners hear each mode change on the event manager.
 */
package com.ur.polyscope.viewfacade.safety;

import com.ur.polyscope.safety.operationalmode.SafetyOperationalMode;

public interface SafetyOperationalModeService {

    boolean isUIDriven();

    boolean isIODriven();

    boolean isThreePositionDeviceEnabled();

    boolean isProfiSafeDriven();

    SafetyOperationalMode getSafetyOperationalMode();

    void setSafetyOperationalMode(SafetyOperationalMode operationalMode);

    /** Hears the operational mode in force change. */
    interface OperationalModeListener {

        void modeChanged(SafetyOperationalMode oldOperationalMode, SafetyOperationalMode newOperationalMode);
    }
}
