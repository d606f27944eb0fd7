package com.ur.safety;

/**
 * The module's texts, one method per text.
 */
public interface SafetyTextResource {

    String safetyEquipmentDuplicateRegistration();

    String safetyEquipmentMultipleRegistrations();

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

    String joint0Name();

    String joint1Name();

    String joint2Name();

    String joint3Name();

    String joint4Name();

    String joint5Name();

    String unlimitedLimits();

    String safetyInfiniteRevoluteWrist3();

    String maximumNumericValue(double maximum, String unit);

    String plusToleranceNoDecimals(double tolerance, String unit);

    String minusToleranceNoDecimals(double tolerance, String unit);

    String wholeNumberOutOfRange(long minimum, String unit, long maximum);

    String intervalToSmall(long minimumInterval, String unit);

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
}
