/*
 * Declares every user-facing text of the safety module as one method each, so the code asks one
 * implementation for its strings. That implementation is passed in to its users, such as the
 * report renderers and the checksum-change tooltip. Texts that include values take them as
 * parameters and the implementation builds the final string. The interface holds no state.
 * Parameter order and number types differ from method to method, so check each signature rather
 * than copying from a neighbour.
 */
package com.ur.safety;

import com.ur.monitor.model.JointType;
import com.ur.safety.toolorientation.externalapi.SphericalAngleCoordinates;

/**
 * The module's texts, one method per text.
 */
public interface SafetyTextResource {

    String safetyEquipmentDuplicateRegistration();

    String safetyEquipmentMultipleRegistrations();

    /**
     * The cause of the fault comes first and the symbolic name second; two Strings swapped by
     * mistake would still compile.
     */
    String safetyEquipmentFailedRegistration(String causeOfFault, String symbolicName);

    String applySettings();

    String Cancel();

    String danger();

    String alwaysMakeRiskAssessment();

    String safetyTabRobotLimits();

    String safetyHeaderLimit();

    String normal();

    String reduced();

    String power();

    String momentum();

    String stoppingTime();

    String stoppingDistance();

    String tcpSpeed();

    String tcpForce();

    String elbowSpeed();

    String elbowForce();

    String toolSpeed();

    String toolForce();

    String factoryPresets();

    String custom();

    String mostRestricted();

    String leastRestricted();

    String confirmCustomizedSafetyLimitsWillBeLostTitle();

    String confirmCustomizedSafetyLimitsWillBeLostExplanation();

    String confirmCustomizedSafetyLimitsWillBeLostAction();

    String valueOutsideOfRange();

    String valueMustBeEqualOrAboveReducedValue();

    String valueMustBeEqualOrBelowNormalValue();

    String valueIsHigherInReducedThanNormal();

    /**
     * The bounds are whole numbers here. The three variants below take doubles and share one
     * signature, (minimum, maximum, unit), so the compiler cannot tell them apart and the caller
     * chooses one by its name.
     */
    String minimumAndMaximumValue(long minimum, long maximum, String unit);

    String minimumAndMaximumValues(double minimum, double maximum, String unit);

    String minimumAndMaximumValuesTo1Decimals(double minimum, double maximum, String unit);

    String minimumAndMaximumValuesTo2Decimals(double minimum, double maximum, String unit);

    String minimumAndMaximumValuesTo3Decimals(double minimum, double maximum, String unit);

    String safetyTabJointLimits();

    String safetyLimitsExplainJointLimits();

    String safetyLimitsMaxJointSpeed();

    String safetyLimitsRangeJointPos();

    String jointSpeed();

    String jointPosition();

    String maxSpeed();

    String position();

    String jointColumnHeader();

    String rangeColumnHeader();

    String minimumColumnHeader();

    String maximumColumnHeader();

    String normalModeColumnHeader();

    String reducedModeColumnHeader();

    /**
     * There are six fixed per-joint name methods, one per index; joint(JointType) further down
     * gives a joint's text from its enum value instead.
     */
    String joint0Name();

    String joint1Name();

    String joint2Name();

    String joint3Name();

    String joint4Name();

    String joint5Name();

    String unlimitedLimits();

    String safetyInfiniteRevoluteWrist3();

    /**
     * This takes only the upper bound; there is no minimum parameter.
     */
    String maximumNumericValue(double maximum, String unit);

    String plusToleranceNoDecimals(double tolerance, String unit);

    String minusToleranceNoDecimals(double tolerance, String unit);

    /**
     * Unlike the minimumAndMaximum texts, the unit sits between the two bounds: (minimum, unit,
     * maximum).
     */
    String wholeNumberOutOfRange(long minimum, String unit, long maximum);

    /**
     * This takes the smallest allowed gap between two values and its unit.
     */
    String intervalToSmall(long minimumInterval, String unit);

    /**
     * These four texts compare a value against the same limit in the other mode; they take no
     * values, so the numbers are not part of the message.
     */
    String valueIsLargerThanInNormalMode();

    String valueIsSmallerThanInNormalMode();

    String valueIsLargerThanInReducedMode();

    String valueIsSmallerThanInReducedMode();

    String valueCannotBeLessThanMinimum();

    String valueCannotBeGreaterThanMaximum();

    String safetyPassword();

    String lock();

    String unlock();

    String incorrectSafetyPassword();

    String safetyPasswordMustBeSetG5();

    String safetyTabPlanes();

    String properties();

    String Robot();

    String addPlane();

    String safetyHeaderName();

    /** The name a plane has until it is named; planeNo counts from 0. */
    String safetyPlaneDefaultName(int planeNo);

    String safetyHeaderRestrictions();

    String safetyHeaderDisplacement();

    String safetyHeaderRestrictElbow();

    String safetyHeaderRestrictFlange();

    String safetyHeaderCopyFrom();

    String Undefined();

    String safetyToolBoundary();

    /**
     * One method covers all five modes, including TRIGGER, which valuesForTool leaves out.
     * SafetyLimitMode.getName is the separate word used in stored section names.
     */
    String safetyLimitMode(SafetyLimitMode mode);

    String minusTolerance(double tolerance, String unit);

    String minusToleranceOneDecimal(double tolerance, String unit);

    String nameLengthTooShort();

    /**
     * Only the maximum length is passed, while the too-short text takes no value.
     */
    String nameLengthTooLong(int maximumLength);

    String NoPlanesDefined();

    String RestrictsElbow();

    String RestrictsFlange();

    String Yes();

    String No();

    String None();

    String infoInConfirmationDialogOfBoundaries();

    String infoInConfirmationDialogOfToolBoundaries();

    String safetyPlanes();

    String toolOrientationLimit();

    String toolPosition();

    String tool();

    String addWorkpiece();

    String defaultWorkpiece();

    String origin();

    String copyFromTCP();

    String editPosition();

    String radiusWithMax(double maximum, String unit);

    String noToolsDefinedWarning();

    String deleteLastResetsToDefault();

    String center();

    String radius();

    String DISABLED();

    String errorNoToolFlangeDefinedInInstallationTitle();

    String errorNoToolFlangeDefinedInInstallationExplanation();

    String safetyTabToolDirection();

    String limitProperties();

    String toolProperties();

    String editOrientation();

    String safetyHeaderDeviation();

    /**
     * The label depends on which spherical angle coordinate is given, so one method serves each
     * coordinate.
     */
    String sphericalAngleLabel(SphericalAngleCoordinates angle);

    String NoToolDirectionLimitDefined();

    String Property();

    String Value();

    String Clarification();

    String Direction();

    String vectorInBaseCoordinates();

    String deviationClarification();

    String restrictionsClarification();

    String inclinationClarification();

    String azimuthClarification();

    String safetyTabIO();

    String Inputs();

    String Outputs();

    String safetyHeaderFunction();

    String ossd();

    String infoInConfirmationDialogOfIOs();

    String unassigned();

    String emergencyStop();

    String reducedMode();

    String safeGuardReset();

    String threePositionEnablingInput();

    String operationalModeInput();

    String automaticModeSafeguardStopInput();

    String automaticModeSafeguardStopResetInput();

    String freedriveOnRobotInput();

    String safetyModeSystemEmergencyStop();

    String robotMoving();

    String robotNotStopping();

    String notReducedMode();

    String safeHome();

    String Info();

    String Warning();

    String automaticmodesafeguardstopresetAutomaticallyadded();

    String AutomaticModeSafeguardResetWarning();

    String freedriveOnRobotArmWarning();

    String SafeguardResetDisabledWarning();

    String modeSelectorDescription();

    String automaticModeSafeguardWithout3PEError();

    String unsupportedEoASafetyInputFunction();

    String safetyTabHardware();

    String Enabled();

    String injectionMoldingMachineInterface();

    String teachPendant();

    /**
     * teachPendant and TeachPendant are two distinct methods that differ only in case, as are
     * euromap67 and Euromap67. Renaming or merging one of them breaks every caller of that exact
     * name.
     */
    String TeachPendant();

    String euromap67();

    String Euromap67();

    String euromap12();

    String spiAn146();

    String spiAn116();

    String standard();

    String threePositionEnabled();

    String teachPendantAndEuromap67Description();

    String teachPendantAndEuromap67Label();

    String noneTeachPendentSelected();

    String teachPendantTypeNotSupported();

    String errorGuiFaultFromMismatch();

    String Delete();

    String safeHomeDeleteDescription();

    String syncSafeHomeButton();

    String syncSafeHomeWarning();

    String homePositionNotSetTooltip();

    String safeHomeNotSet();

    String Position();

    String threePosition();

    String allowManualHighSpeed();

    String threePositionManualHighSpeedToggle();

    String threePositionHighSpeedsInfo();

    String threePositionPanelHeader();

    String urcapSafetyEquipmentHeader();

    String urcapSafetyEquipmentDescription();

    String safetyDeviceNotRegistered();

    String safetyEquipment();

    String safetyDeviceName();

    String safetyDeviceId();

    String safetyDeviceChecksum();

    String activeSafetyLimitsTitle();

    String Close();

    String safetySetupFailedTitle();

    String safetySetupFailedExplanation();

    String safetySetupFailedSuggestion();

    /**
     * ActiveSafetyChecksumChanged shows this as a tooltip when the controller's active checksum
     * differs from the last one shown other than NULL. The first checksum shown does not trigger
     * it.
     */
    String activeSafetyChecksumChanged();

    String confirmConvertSafetyToG5Title();

    String confirmConvertSafetyToG5Explanation();

    String confirmConvertSafetyToG5Action();

    String confirmConvertSafetyToG5Cancel();

    String errorChecksumFailedWhenLoadingSafetySettingsTitle();

    String errorChecksumFailedWhenLoadingSafetySettingsExplanation();

    String profisafeNoValidLicenseTitle();

    String profisafeNoValidLicenseExplenation();

    /**
     * This takes two file names: the installation file first, then its backup.
     */
    String profisafeInDefaultInstallationNoValidLicenseExplenation(String fileName, String backupFileName);

    String profisafe();

    String profisafeEnable();

    String profisafeSourceAddress();

    String profisafeDestinationAddress();

    String profisafeOperationalMode();

    String profisafeLicenseWarning();

    String profisafeOperationalModeWarning();

    String configuration();

    /**
     * The types are mixed: the minimum is a double and the maximum an int, with the unit between
     * them as in wholeNumberOutOfRange.
     */
    String valueOutOfRange(double min, String unit, int max);

    String profisafeTaskCaption();

    String profisafeTaskCouldNotStartCaption();

    String profisafeTaskCouldNotStartDescription();

    String confirmChangesToTheSettingsTitle();

    String confirmChangesToTheSettingsAction();

    String confirmChangesToTheSettingsCancel();

    String applyingSafetySettingsToController();

    String moveRobotOutOfRestrictionZone();

    /**
     * This takes the joint's enum value, while the target texts below take the joint's name as a
     * String, which the caller must already have.
     */
    String joint(JointType joint);

    String targetViolatesSafetyBoundary();

    String targetCloseToSafetyBoundary();

    /**
     * The distance and unit are passed apart from the joint name. The minimum and maximum variants
     * share one signature, so only the method name says which limit was passed.
     */
    String targetViolatesJointMinimumLimit(String jointName, double distance, String unit);

    String targetViolatesJointMaximumLimit(String jointName, double distance, String unit);

    /**
     * The close-to texts take the same parameters as the violation texts above; the caller picks
     * between them.
     */
    String targetCloseToJointMinimumLimit(String jointName, double distance, String unit);

    String targetCloseToJointMaximumLimit(String jointName, double distance, String unit);
}
