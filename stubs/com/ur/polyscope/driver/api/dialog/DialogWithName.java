// Stand-in for the host program's list of named dialogs. Here the name only labels the dialog
// window (its component name), so that a test can find it.
package com.ur.polyscope.driver.api.dialog;

public enum DialogWithName {
    ADAPT_SAFETY_TO_G5,
    APPLY_SAFETY_CONFIGURATION,
    CLEAR_CUSTOMIZED_SAFETY_LIMITS,
    CONFIRM_SAFETY_CONFIGURATION,
    REVERT_SAFETY_CONFIGURATION,
    SAFETY,
    SAFETY_CHECKSUM_MAY_CHANGE;

    public String getName() {
        return name();
    }
}
