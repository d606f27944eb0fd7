/*
 * Stand-in for the host program's part (plug-in API): what a plug-in's safety node hears while its
 * configuration is applied: the apply starts, the controller's setup is confirmed, or the setup
 * is reverted.
 */
package com.ur.urcap.api.contribution.installation.swing.safety;

public interface AppliedSafetyHandler {

    void onApplying();

    void onConfirmed();

    void onReverted();
}
