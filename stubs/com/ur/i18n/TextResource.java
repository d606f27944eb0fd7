// Stand-in for the host program's part: its own text resource (its translated texts). Here each
// method the module calls returns a short plain English text; there is no other language.
package com.ur.i18n;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TextResource {

    @Inject
    public TextResource() {
    }

    public String Cancel() {
        return "Cancel";
    }

    // Names of the safety screens

    public String installationTabSafety() {
        return "Safety";
    }

    public String safetyTabJointLimits() {
        return "Joints";
    }

    public String safetyTabPlanes() {
        return "Planes";
    }

    public String safetyTabToolPosition() {
        return "Tool Position";
    }

    public String safetyTabToolDirection() {
        return "Tool Direction";
    }

    // Revert

    public String confirmRevertSafetySettingsOrCancelTitle() {
        return "Revert Safety Settings";
    }

    public String confirmRevertSafetySettingsOrCancelExplanation() {
        return "Discard the changes to the safety settings and go back to the settings last applied?";
    }

    public String confirmRevertSafetySettingsOrCancelAction() {
        return "Revert";
    }

    public String confirmRevertSafetySettingsOrCancelCancel() {
        return "Cancel";
    }

    public String confirmRevertSafetySettingsTitle() {
        return "Safety Settings Reverted";
    }

    public String confirmRevertSafetySettingsExplanation() {
        return "The safety settings are set back to the settings last applied.";
    }

    // Warnings

    public String ChecksumChangedForInstallationTitle() {
        return "Safety Checksum Changed";
    }

    public String ChecksumChangedForInstallationText() {
        return "The safety checksum of this installation may have changed. Check the safety settings.";
    }

    public String RobotDoesNotSupport3PositionSwitchTitle() {
        return "Three-Position Enabling Not Supported";
    }

    public String RobotDoesNotSupport3PositionSwitchText() {
        return "This robot does not support a three-position enabling device.";
    }

    // Apply

    public String confirmApplySafetySettingsOrCancelTitle() {
        return "Apply Safety Settings";
    }

    public String confirmApplySafetySettingsOrCancelExplanation() {
        return "The safety settings have changed. Apply the new settings to the robot?";
    }

    public String confirmApplySafetySettingsOrCancelAction() {
        return "Apply";
    }

    public String confirmApplySafetySettingsOrCancelCancel() {
        return "Cancel";
    }

    public String confirmApplySafetySettingsOrRevertTitle() {
        return "Apply Safety Settings";
    }

    public String confirmApplySafetySettingsOrRevertExplanation() {
        return "The safety settings have changed. Apply the new settings, or revert to the settings last applied?";
    }

    public String confirmApplySafetySettingsOrRevertAction() {
        return "Apply";
    }

    public String confirmApplySafetySettingsOrRevertCancel() {
        return "Revert";
    }

    // Errors in the safety settings

    public String errorInSafetySetupTitle() {
        return "Error in Safety Settings";
    }

    public String errorInSafetySetupExplanation() {
        return "The safety settings contain errors. Resolve them before leaving the safety settings.";
    }

    public String confirmResolveSafetyErrorsTitle() {
        return "Resolve Safety Errors";
    }

    public String confirmResolveSafetyErrorsExplanation() {
        return "The safety settings contain errors and cannot be applied. Resolve the errors, or revert to the settings last applied?";
    }

    public String confirmResolveSafetyErrorsAction() {
        return "Resolve";
    }

    public String confirmResolveSafetyErrorsCancel() {
        return "Revert";
    }

    // Loading an installation

    public String errorChecksumFailedWhenLoadingSafetySettingsTitle() {
        return "Safety Settings Not Loaded";
    }

    public String errorChecksumFailedWhenLoadingSafetySettingsExplanation() {
        return "The safety settings in the installation file failed their checksum check and were not loaded.";
    }

    public String jointPositionLimitsIncompatibleWithRobotTypeTitle() {
        return "Joint Position Limits Not Supported";
    }

    public String jointPositionLimitsIncompatibleWithRobotTypeExplanation() {
        return "The joint position limits in this installation are not supported by this robot type.";
    }

    public String jointPositionLimitsInDefaultInstallationIncompatibleWithRobotTypeExplanation(String fileName,
            String backupFileName) {
        return "The joint position limits in the installation \"" + fileName
                + "\" are not supported by this robot type. The installation was kept as \"" + backupFileName + "\".";
    }
}
