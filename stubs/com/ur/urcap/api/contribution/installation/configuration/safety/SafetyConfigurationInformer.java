/*
 * Stand-in for the host program's part (plug-in API): what a plug-in's safety node tells about the
 * edits it holds while safety is unlocked: still being edited, ready to apply with the checksum of
 * its configuration, or unchanged.
 */
package com.ur.urcap.api.contribution.installation.configuration.safety;

public interface SafetyConfigurationInformer {

    void markAsUnchanged();

    void markAsNotAppliable();

    void markAsAppliable(SafetyChecksum checksum);

    SafetyChecksum getChecksum();
}
