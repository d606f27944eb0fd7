/*
 * Stand-in for the host program's part: what the host asks the safety module when it compares an
 * installation with the controller: whether the controller's safety settings differ from the
 * installation's.
 */
package com.ur.polyscope.viewfacade.safety;

import com.ur.polyscope.installation.Installation;

public interface SafetySettingsComparator {

    boolean isControllerSafetySettingDifferent(Installation installation);
}
