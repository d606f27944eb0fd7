package com.ur.safety.hardware;

import javax.swing.JCheckBox;

/**
 * A check box contributed to a hardware settings form whose choices take effect on save and
 * restart.
 */
public interface CheckboxContribution {

    JCheckBox getCheckBox();

    /**
     * Writes the check box's choice where it takes effect; called when the form is saved before a
     * restart.
     */
    void onSaveAndRestart();

    /**
     * Sets the check box from the configuration it edits, e.g. when the form is shown.
     */
    void setCheckboxSelectionToConfigurationValue();
}
