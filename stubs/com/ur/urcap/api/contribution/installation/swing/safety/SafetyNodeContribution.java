/*
 * Stand-in for the host program's part (plug-in API): a plug-in's safety node. The host puts the
 * node's own screen into a panel (buildUI); the safety module locks and unlocks the node and asks
 * it for the handler of applied configurations.
 */
package com.ur.urcap.api.contribution.installation.swing.safety;

import com.ur.urcap.api.contribution.installation.configuration.safety.SafetyConfigurationInformer;

import javax.swing.JPanel;

public interface SafetyNodeContribution {

    /** Builds the node's own screen into the panel the host shows it in. */
    void buildUI(JPanel panel);

    AppliedSafetyHandler provideApplySafetyHandler();

    void lockView();

    void unlockView(SafetyConfigurationInformer informer);
}
