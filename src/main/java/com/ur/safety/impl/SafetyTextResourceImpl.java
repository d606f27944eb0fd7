/*
 * Every public method is a one-statement call to the private text helper, which does the only real
 * work: it loads the bundle for the current locale, reads one key, and formats only when arguments
 * were passed. Apart from the bundle's base name and the injected locale provider, the class keeps
 * no state and no cached strings. Because the no-argument and argument paths treat the stored text
 * differently, a text behaves differently depending on whether its method passes values, as
 * described at the helper.
 */
package com.ur.safety.impl;

import com.ur.lang.resources.LocaleProvider;
import com.ur.monitor.model.JointType;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.toolorientation.externalapi.SphericalAngleCoordinates;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.inject.Inject;

/**
 * Reads each text from SafetyTextResource.properties, keyed by the method's name, in the locale
 * that the provider gives at lookup time. Arguments fill {0}, {1}, ... in the text. A text chosen by
 * an enum constant is keyed by the method's name, a dot and the constant's name.
 */
public class SafetyTextResourceImpl implements SafetyTextResource {

    /**
     * Base name resolved on the classpath by ResourceBundle. Locale variants are found by adding
     * the locale suffix to this name, and a key missing from a variant is looked up in the parent
     * bundles down to the base one.
     */
    private static final String BUNDLE = "com.ur.safety.impl.SafetyTextResource";

    /**
     * This provider alone decides the language. The constructor stores it and reads no locale
     * itself.
     */
    private final LocaleProvider localeProvider;

    /**
     * The provider is kept as given and consulted on every text call.
     */
    @Inject
    public SafetyTextResourceImpl(LocaleProvider localeProvider) {
        this.localeProvider = localeProvider;
    }

    /**
     * A key absent from the bundle and all its parents makes getString throw
     * MissingResourceException, and getBundle throws the same when no bundle of this base name
     * exists. With no arguments the stored pattern is returned untouched, so quotes and braces
     * appear literally. With arguments, MessageFormat applies its quoting rules: two apostrophes
     * stand for one, and text in single quotes is not parsed. For example, a stored Can''t shows
     * as Can''t from a no-argument method but as Can't from one that passes arguments.
     */
    private String text(String key, Object... arguments) {
        // ResourceBundle caches loaded bundles, so calling getBundle for every text does not
        // reread the properties file each time.
        String pattern = ResourceBundle.getBundle(BUNDLE, localeProvider.getLocale()).getString(key);
        // MessageFormat formats a Number with the locale's number format when the placeholder
        // names no format type. So a long of 1500 shows as 1,500 in an English locale, and a
        // double of 2.5 as 2,5 in a German one.
        return arguments.length == 0 ? pattern : new MessageFormat(pattern, localeProvider.getLocale()).format(arguments);
    }

    /**
     * Each key is a string literal, not derived from the method at run time, so renaming a method
     * leaves its key unchanged, and renaming a key means editing both the literal and the
     * properties entries.
     */
    @Override
    public String safetyEquipmentDuplicateRegistration() {
        return text("safetyEquipmentDuplicateRegistration");
    }

    @Override
    public String safetyEquipmentMultipleRegistrations() {
        return text("safetyEquipmentMultipleRegistrations");
    }

    /**
     * The cause of the fault fills {0} and the symbolic name {1}, in the order passed here.
     */
    @Override
    public String safetyEquipmentFailedRegistration(String causeOfFault, String symbolicName) {
        return text("safetyEquipmentFailedRegistration", causeOfFault, symbolicName);
    }

    @Override
    public String applySettings() {
        return text("applySettings");
    }

    /**
     * Bundle keys are case-sensitive, so Cancel is its own entry and would not match a key written
     * cancel; the same holds for the other capitalised keys below.
     */
    @Override
    public String Cancel() {
        return text("Cancel");
    }

    @Override
    public String danger() {
        return text("danger");
    }

    @Override
    public String alwaysMakeRiskAssessment() {
        return text("alwaysMakeRiskAssessment");
    }

    @Override
    public String safetyTabRobotLimits() {
        return text("safetyTabRobotLimits");
    }

    @Override
    public String safetyHeaderLimit() {
        return text("safetyHeaderLimit");
    }

    /**
     * normal, reduced, power and momentum are bare keys. The enum-keyed safetyLimitMode method
     * reads different entries, prefixed safetyLimitMode., even for similar words.
     */
    @Override
    public String normal() {
        return text("normal");
    }

    @Override
    public String reduced() {
        return text("reduced");
    }

    @Override
    public String power() {
        return text("power");
    }

    @Override
    public String momentum() {
        return text("momentum");
    }

    @Override
    public String stoppingTime() {
        return text("stoppingTime");
    }

    @Override
    public String stoppingDistance() {
        return text("stoppingDistance");
    }

    @Override
    public String tcpSpeed() {
        return text("tcpSpeed");
    }

    @Override
    public String tcpForce() {
        return text("tcpForce");
    }

    @Override
    public String elbowSpeed() {
        return text("elbowSpeed");
    }

    @Override
    public String elbowForce() {
        return text("elbowForce");
    }

    @Override
    public String toolSpeed() {
        return text("toolSpeed");
    }

    @Override
    public String toolForce() {
        return text("toolForce");
    }

    @Override
    public String factoryPresets() {
        return text("factoryPresets");
    }

    @Override
    public String custom() {
        return text("custom");
    }

    @Override
    public String mostRestricted() {
        return text("mostRestricted");
    }

    @Override
    public String leastRestricted() {
        return text("leastRestricted");
    }

    /**
     * The title, explanation and action of this confirmation are three keys read independently, so
     * a missing one fails only when its own method is called.
     */
    @Override
    public String confirmCustomizedSafetyLimitsWillBeLostTitle() {
        return text("confirmCustomizedSafetyLimitsWillBeLostTitle");
    }

    @Override
    public String confirmCustomizedSafetyLimitsWillBeLostExplanation() {
        return text("confirmCustomizedSafetyLimitsWillBeLostExplanation");
    }

    @Override
    public String confirmCustomizedSafetyLimitsWillBeLostAction() {
        return text("confirmCustomizedSafetyLimitsWillBeLostAction");
    }

    @Override
    public String valueOutsideOfRange() {
        return text("valueOutsideOfRange");
    }

    /**
     * These validation texts take no arguments, so for a given locale each is a fixed string
     * containing no limit values.
     */
    @Override
    public String valueMustBeEqualOrAboveReducedValue() {
        return text("valueMustBeEqualOrAboveReducedValue");
    }

    @Override
    public String valueMustBeEqualOrBelowNormalValue() {
        return text("valueMustBeEqualOrBelowNormalValue");
    }

    @Override
    public String valueIsHigherInReducedThanNormal() {
        return text("valueIsHigherInReducedThanNormal");
    }

    /**
     * The two longs fill {0} and {1} and the unit string {2}. For minimum 0, maximum 250 and unit
     * mm, the placeholders become 0, 250 and mm.
     */
    @Override
    public String minimumAndMaximumValue(long minimum, long maximum, String unit) {
        return text("minimumAndMaximumValue", minimum, maximum, unit);
    }

    @Override
    public String minimumAndMaximumValues(double minimum, double maximum, String unit) {
        // Same placeholder order as the long version but with doubles. MessageFormat's default
        // number format shows at most three fraction digits, so 0.5 and 1000.0 appear as 0.5 and
        // 1,000 in English.
        return text("minimumAndMaximumValues", minimum, maximum, unit);
    }

    /**
     * These three pass the doubles unrounded. Any fixed count of decimals must come from the
     * placeholder's format in the stored pattern, since this code does no rounding.
     */
    @Override
    public String minimumAndMaximumValuesTo1Decimals(double minimum, double maximum, String unit) {
        return text("minimumAndMaximumValuesTo1Decimals", minimum, maximum, unit);
    }

    @Override
    public String minimumAndMaximumValuesTo2Decimals(double minimum, double maximum, String unit) {
        return text("minimumAndMaximumValuesTo2Decimals", minimum, maximum, unit);
    }

    @Override
    public String minimumAndMaximumValuesTo3Decimals(double minimum, double maximum, String unit) {
        return text("minimumAndMaximumValuesTo3Decimals", minimum, maximum, unit);
    }

    @Override
    public String safetyTabJointLimits() {
        return text("safetyTabJointLimits");
    }

    @Override
    public String safetyLimitsExplainJointLimits() {
        return text("safetyLimitsExplainJointLimits");
    }

    @Override
    public String safetyLimitsMaxJointSpeed() {
        return text("safetyLimitsMaxJointSpeed");
    }

    @Override
    public String safetyLimitsRangeJointPos() {
        return text("safetyLimitsRangeJointPos");
    }

    @Override
    public String jointSpeed() {
        return text("jointSpeed");
    }

    @Override
    public String jointPosition() {
        return text("jointPosition");
    }

    @Override
    public String maxSpeed() {
        return text("maxSpeed");
    }

    @Override
    public String position() {
        return text("position");
    }

    @Override
    public String jointColumnHeader() {
        return text("jointColumnHeader");
    }

    @Override
    public String rangeColumnHeader() {
        return text("rangeColumnHeader");
    }

    @Override
    public String minimumColumnHeader() {
        return text("minimumColumnHeader");
    }

    @Override
    public String maximumColumnHeader() {
        return text("maximumColumnHeader");
    }

    @Override
    public String normalModeColumnHeader() {
        return text("normalModeColumnHeader");
    }

    @Override
    public String reducedModeColumnHeader() {
        return text("reducedModeColumnHeader");
    }

    /**
     * The six joint names are separate keys with the index written into each key. The index is
     * chosen by which method is called, not passed as an argument.
     */
    @Override
    public String joint0Name() {
        return text("joint0Name");
    }

    @Override
    public String joint1Name() {
        return text("joint1Name");
    }

    @Override
    public String joint2Name() {
        return text("joint2Name");
    }

    @Override
    public String joint3Name() {
        return text("joint3Name");
    }

    @Override
    public String joint4Name() {
        return text("joint4Name");
    }

    @Override
    public String joint5Name() {
        return text("joint5Name");
    }

    @Override
    public String unlimitedLimits() {
        return text("unlimitedLimits");
    }

    @Override
    public String safetyInfiniteRevoluteWrist3() {
        return text("safetyInfiniteRevoluteWrist3");
    }

    /**
     * maximumNumericValue, plusToleranceNoDecimals and minusToleranceNoDecimals all put the number
     * in {0} and the unit in {1}.
     */
    @Override
    public String maximumNumericValue(double maximum, String unit) {
        return text("maximumNumericValue", maximum, unit);
    }

    @Override
    public String plusToleranceNoDecimals(double tolerance, String unit) {
        return text("plusToleranceNoDecimals", tolerance, unit);
    }

    @Override
    public String minusToleranceNoDecimals(double tolerance, String unit) {
        return text("minusToleranceNoDecimals", tolerance, unit);
    }

    /**
     * The order differs from minimumAndMaximumValue: {0} is the minimum, {1} the unit and {2} the
     * maximum. For 1, ms and 100 the placeholders get 1, ms and 100 in that order.
     */
    @Override
    public String wholeNumberOutOfRange(long minimum, String unit, long maximum) {
        return text("wholeNumberOutOfRange", minimum, unit, maximum);
    }

    /**
     * The smallest allowed interval, a long, fills {0} and its unit fills {1}.
     */
    @Override
    public String intervalToSmall(long minimumInterval, String unit) {
        return text("intervalToSmall", minimumInterval, unit);
    }

    @Override
    public String valueIsLargerThanInNormalMode() {
        return text("valueIsLargerThanInNormalMode");
    }

    @Override
    public String valueIsSmallerThanInNormalMode() {
        return text("valueIsSmallerThanInNormalMode");
    }

    @Override
    public String valueIsLargerThanInReducedMode() {
        return text("valueIsLargerThanInReducedMode");
    }

    @Override
    public String valueIsSmallerThanInReducedMode() {
        return text("valueIsSmallerThanInReducedMode");
    }

    @Override
    public String valueCannotBeLessThanMinimum() {
        return text("valueCannotBeLessThanMinimum");
    }

    @Override
    public String valueCannotBeGreaterThanMaximum() {
        return text("valueCannotBeGreaterThanMaximum");
    }

    @Override
    public String safetyPassword() {
        return text("safetyPassword");
    }

    @Override
    public String lock() {
        return text("lock");
    }

    @Override
    public String unlock() {
        return text("unlock");
    }

    @Override
    public String incorrectSafetyPassword() {
        return text("incorrectSafetyPassword");
    }

    @Override
    public String safetyPasswordMustBeSetG5() {
        return text("safetyPasswordMustBeSetG5");
    }

    @Override
    public String safetyTabPlanes() {
        return text("safetyTabPlanes");
    }

    @Override
    public String properties() {
        return text("properties");
    }

    @Override
    public String Robot() {
        return text("Robot");
    }

    @Override
    public String addPlane() {
        return text("addPlane");
    }

    @Override
    public String safetyHeaderName() {
        return text("safetyHeaderName");
    }

    /**
     * A zero-based plane number is shifted before formatting: plane 0 fills {0} with 1, and plane
     * 4 with 5.
     */
    @Override
    public String safetyPlaneDefaultName(int planeNo) {
        // The names count from 1, like the names given to added planes.
        return text("safetyPlaneDefaultName", planeNo + 1);
    }

    @Override
    public String safetyHeaderRestrictions() {
        return text("safetyHeaderRestrictions");
    }

    @Override
    public String safetyHeaderDisplacement() {
        return text("safetyHeaderDisplacement");
    }

    @Override
    public String safetyHeaderRestrictElbow() {
        return text("safetyHeaderRestrictElbow");
    }

    @Override
    public String safetyHeaderRestrictFlange() {
        return text("safetyHeaderRestrictFlange");
    }

    @Override
    public String safetyHeaderCopyFrom() {
        return text("safetyHeaderCopyFrom");
    }

    @Override
    public String Undefined() {
        return text("Undefined");
    }

    @Override
    public String safetyToolBoundary() {
        return text("safetyToolBoundary");
    }

    /**
     * The key is built from the constant's name(), so each constant needs its own entry, and
     * renaming a constant changes the key it reads. A null mode throws NullPointerException from
     * name() before any lookup.
     */
    @Override
    public String safetyLimitMode(SafetyLimitMode mode) {
        return text("safetyLimitMode." + mode.name());
    }

    @Override
    public String minusTolerance(double tolerance, String unit) {
        // minusTolerance and minusToleranceOneDecimal both put the tolerance in {0} and the unit
        // in {1}; only their keys differ.
        return text("minusTolerance", tolerance, unit);
    }

    @Override
    public String minusToleranceOneDecimal(double tolerance, String unit) {
        return text("minusToleranceOneDecimal", tolerance, unit);
    }

    @Override
    public String nameLengthTooShort() {
        return text("nameLengthTooShort");
    }

    @Override
    public String nameLengthTooLong(int maximumLength) {
        // The int limit fills {0} and goes through the number format, so a limit of 1000 would
        // show with a grouping separator in locales that use one.
        return text("nameLengthTooLong", maximumLength);
    }

    /**
     * These capitalised keys are read exactly as written, so the entries must keep the leading
     * capital.
     */
    @Override
    public String NoPlanesDefined() {
        return text("NoPlanesDefined");
    }

    @Override
    public String RestrictsElbow() {
        return text("RestrictsElbow");
    }

    @Override
    public String RestrictsFlange() {
        return text("RestrictsFlange");
    }

    @Override
    public String Yes() {
        return text("Yes");
    }

    @Override
    public String No() {
        return text("No");
    }

    @Override
    public String None() {
        return text("None");
    }

    @Override
    public String infoInConfirmationDialogOfBoundaries() {
        return text("infoInConfirmationDialogOfBoundaries");
    }

    @Override
    public String infoInConfirmationDialogOfToolBoundaries() {
        return text("infoInConfirmationDialogOfToolBoundaries");
    }

    @Override
    public String safetyPlanes() {
        return text("safetyPlanes");
    }

    @Override
    public String toolOrientationLimit() {
        return text("toolOrientationLimit");
    }

    @Override
    public String toolPosition() {
        return text("toolPosition");
    }

    @Override
    public String tool() {
        return text("tool");
    }

    @Override
    public String addWorkpiece() {
        return text("addWorkpiece");
    }

    @Override
    public String defaultWorkpiece() {
        return text("defaultWorkpiece");
    }

    @Override
    public String origin() {
        return text("origin");
    }

    @Override
    public String copyFromTCP() {
        return text("copyFromTCP");
    }

    @Override
    public String editPosition() {
        return text("editPosition");
    }

    /**
     * The maximum radius fills {0} and the unit {1}.
     */
    @Override
    public String radiusWithMax(double maximum, String unit) {
        return text("radiusWithMax", maximum, unit);
    }

    @Override
    public String noToolsDefinedWarning() {
        return text("noToolsDefinedWarning");
    }

    @Override
    public String deleteLastResetsToDefault() {
        return text("deleteLastResetsToDefault");
    }

    @Override
    public String center() {
        return text("center");
    }

    @Override
    public String radius() {
        return text("radius");
    }

    /**
     * An all-capitals literal key, not tied to any enum constant.
     */
    @Override
    public String DISABLED() {
        return text("DISABLED");
    }

    @Override
    public String errorNoToolFlangeDefinedInInstallationTitle() {
        return text("errorNoToolFlangeDefinedInInstallationTitle");
    }

    @Override
    public String errorNoToolFlangeDefinedInInstallationExplanation() {
        return text("errorNoToolFlangeDefinedInInstallationExplanation");
    }

    @Override
    public String safetyTabToolDirection() {
        return text("safetyTabToolDirection");
    }

    @Override
    public String limitProperties() {
        return text("limitProperties");
    }

    @Override
    public String toolProperties() {
        return text("toolProperties");
    }

    @Override
    public String editOrientation() {
        return text("editOrientation");
    }

    @Override
    public String safetyHeaderDeviation() {
        return text("safetyHeaderDeviation");
    }

    @Override
    public String sphericalAngleLabel(SphericalAngleCoordinates angle) {
        // Same key scheme as safetyLimitMode, with sphericalAngleLabel as the prefix. The argument
        // is used only through name(), so a constant without a matching entry fails at lookup with
        // MissingResourceException.
        return text("sphericalAngleLabel." + angle.name());
    }

    @Override
    public String NoToolDirectionLimitDefined() {
        return text("NoToolDirectionLimitDefined");
    }

    @Override
    public String Property() {
        return text("Property");
    }

    @Override
    public String Value() {
        return text("Value");
    }

    @Override
    public String Clarification() {
        return text("Clarification");
    }

    @Override
    public String Direction() {
        return text("Direction");
    }

    @Override
    public String vectorInBaseCoordinates() {
        return text("vectorInBaseCoordinates");
    }

    @Override
    public String deviationClarification() {
        return text("deviationClarification");
    }

    @Override
    public String restrictionsClarification() {
        return text("restrictionsClarification");
    }

    @Override
    public String inclinationClarification() {
        return text("inclinationClarification");
    }

    @Override
    public String azimuthClarification() {
        return text("azimuthClarification");
    }

    @Override
    public String safetyTabIO() {
        return text("safetyTabIO");
    }

    @Override
    public String Inputs() {
        return text("Inputs");
    }

    @Override
    public String Outputs() {
        return text("Outputs");
    }

    @Override
    public String safetyHeaderFunction() {
        return text("safetyHeaderFunction");
    }

    @Override
    public String ossd() {
        return text("ossd");
    }

    @Override
    public String infoInConfirmationDialogOfIOs() {
        return text("infoInConfirmationDialogOfIOs");
    }

    @Override
    public String unassigned() {
        return text("unassigned");
    }

    @Override
    public String emergencyStop() {
        return text("emergencyStop");
    }

    /**
     * reducedMode is a separate key from reduced and from the safetyLimitMode entries, so the same
     * word can be translated differently in each place.
     */
    @Override
    public String reducedMode() {
        return text("reducedMode");
    }

    @Override
    public String safeGuardReset() {
        return text("safeGuardReset");
    }

    @Override
    public String threePositionEnablingInput() {
        return text("threePositionEnablingInput");
    }

    @Override
    public String operationalModeInput() {
        return text("operationalModeInput");
    }

    @Override
    public String automaticModeSafeguardStopInput() {
        return text("automaticModeSafeguardStopInput");
    }

    @Override
    public String automaticModeSafeguardStopResetInput() {
        return text("automaticModeSafeguardStopResetInput");
    }

    @Override
    public String freedriveOnRobotInput() {
        return text("freedriveOnRobotInput");
    }

    @Override
    public String safetyModeSystemEmergencyStop() {
        return text("safetyModeSystemEmergencyStop");
    }

    @Override
    public String robotMoving() {
        return text("robotMoving");
    }

    @Override
    public String robotNotStopping() {
        return text("robotNotStopping");
    }

    @Override
    public String notReducedMode() {
        return text("notReducedMode");
    }

    @Override
    public String safeHome() {
        return text("safeHome");
    }

    @Override
    public String Info() {
        return text("Info");
    }

    @Override
    public String Warning() {
        return text("Warning");
    }

    /**
     * The key keeps this lowercase run-together spelling, so the properties entry must match it
     * character for character.
     */
    @Override
    public String automaticmodesafeguardstopresetAutomaticallyadded() {
        return text("automaticmodesafeguardstopresetAutomaticallyadded");
    }

    @Override
    public String AutomaticModeSafeguardResetWarning() {
        return text("AutomaticModeSafeguardResetWarning");
    }

    @Override
    public String freedriveOnRobotArmWarning() {
        return text("freedriveOnRobotArmWarning");
    }

    @Override
    public String SafeguardResetDisabledWarning() {
        return text("SafeguardResetDisabledWarning");
    }

    @Override
    public String modeSelectorDescription() {
        return text("modeSelectorDescription");
    }

    @Override
    public String automaticModeSafeguardWithout3PEError() {
        return text("automaticModeSafeguardWithout3PEError");
    }

    @Override
    public String unsupportedEoASafetyInputFunction() {
        return text("unsupportedEoASafetyInputFunction");
    }

    @Override
    public String safetyTabHardware() {
        return text("safetyTabHardware");
    }

    @Override
    public String Enabled() {
        return text("Enabled");
    }

    @Override
    public String injectionMoldingMachineInterface() {
        return text("injectionMoldingMachineInterface");
    }

    @Override
    public String teachPendant() {
        return text("teachPendant");
    }

    /**
     * TeachPendant and teachPendant, like Euromap67 and euromap67 below, are distinct keys because
     * bundle keys are case-sensitive, so each pair needs two entries.
     */
    @Override
    public String TeachPendant() {
        return text("TeachPendant");
    }

    @Override
    public String euromap67() {
        return text("euromap67");
    }

    @Override
    public String Euromap67() {
        return text("Euromap67");
    }

    @Override
    public String euromap12() {
        return text("euromap12");
    }

    @Override
    public String spiAn146() {
        return text("spiAn146");
    }

    @Override
    public String spiAn116() {
        return text("spiAn116");
    }

    @Override
    public String standard() {
        return text("standard");
    }

    @Override
    public String threePositionEnabled() {
        return text("threePositionEnabled");
    }

    @Override
    public String teachPendantAndEuromap67Description() {
        return text("teachPendantAndEuromap67Description");
    }

    @Override
    public String teachPendantAndEuromap67Label() {
        return text("teachPendantAndEuromap67Label");
    }

    @Override
    public String noneTeachPendentSelected() {
        return text("noneTeachPendentSelected");
    }

    @Override
    public String teachPendantTypeNotSupported() {
        return text("teachPendantTypeNotSupported");
    }

    @Override
    public String errorGuiFaultFromMismatch() {
        return text("errorGuiFaultFromMismatch");
    }

    @Override
    public String Delete() {
        return text("Delete");
    }

    @Override
    public String safeHomeDeleteDescription() {
        return text("safeHomeDeleteDescription");
    }

    @Override
    public String syncSafeHomeButton() {
        return text("syncSafeHomeButton");
    }

    @Override
    public String syncSafeHomeWarning() {
        return text("syncSafeHomeWarning");
    }

    @Override
    public String homePositionNotSetTooltip() {
        return text("homePositionNotSetTooltip");
    }

    @Override
    public String safeHomeNotSet() {
        return text("safeHomeNotSet");
    }

    @Override
    public String Position() {
        return text("Position");
    }

    @Override
    public String threePosition() {
        return text("threePosition");
    }

    @Override
    public String allowManualHighSpeed() {
        return text("allowManualHighSpeed");
    }

    @Override
    public String threePositionManualHighSpeedToggle() {
        return text("threePositionManualHighSpeedToggle");
    }

    @Override
    public String threePositionHighSpeedsInfo() {
        return text("threePositionHighSpeedsInfo");
    }

    @Override
    public String threePositionPanelHeader() {
        return text("threePositionPanelHeader");
    }

    @Override
    public String urcapSafetyEquipmentHeader() {
        return text("urcapSafetyEquipmentHeader");
    }

    @Override
    public String urcapSafetyEquipmentDescription() {
        return text("urcapSafetyEquipmentDescription");
    }

    @Override
    public String safetyDeviceNotRegistered() {
        return text("safetyDeviceNotRegistered");
    }

    @Override
    public String safetyEquipment() {
        return text("safetyEquipment");
    }

    @Override
    public String safetyDeviceName() {
        return text("safetyDeviceName");
    }

    @Override
    public String safetyDeviceId() {
        return text("safetyDeviceId");
    }

    @Override
    public String safetyDeviceChecksum() {
        return text("safetyDeviceChecksum");
    }

    @Override
    public String activeSafetyLimitsTitle() {
        return text("activeSafetyLimitsTitle");
    }

    @Override
    public String Close() {
        return text("Close");
    }

    @Override
    public String safetySetupFailedTitle() {
        return text("safetySetupFailedTitle");
    }

    @Override
    public String safetySetupFailedExplanation() {
        return text("safetySetupFailedExplanation");
    }

    @Override
    public String safetySetupFailedSuggestion() {
        return text("safetySetupFailedSuggestion");
    }

    /**
     * Takes no arguments, so no checksum value appears in the text this method returns.
     */
    @Override
    public String activeSafetyChecksumChanged() {
        return text("activeSafetyChecksumChanged");
    }

    /**
     * This dialog reads four keys, including its own cancel text rather than the shared Cancel
     * entry.
     */
    @Override
    public String confirmConvertSafetyToG5Title() {
        return text("confirmConvertSafetyToG5Title");
    }

    @Override
    public String confirmConvertSafetyToG5Explanation() {
        return text("confirmConvertSafetyToG5Explanation");
    }

    @Override
    public String confirmConvertSafetyToG5Action() {
        return text("confirmConvertSafetyToG5Action");
    }

    @Override
    public String confirmConvertSafetyToG5Cancel() {
        return text("confirmConvertSafetyToG5Cancel");
    }

    @Override
    public String errorChecksumFailedWhenLoadingSafetySettingsTitle() {
        return text("errorChecksumFailedWhenLoadingSafetySettingsTitle");
    }

    @Override
    public String errorChecksumFailedWhenLoadingSafetySettingsExplanation() {
        return text("errorChecksumFailedWhenLoadingSafetySettingsExplanation");
    }

    @Override
    public String profisafeNoValidLicenseTitle() {
        return text("profisafeNoValidLicenseTitle");
    }

    @Override
    public String profisafeNoValidLicenseExplenation() {
        return text("profisafeNoValidLicenseExplenation");
    }

    @Override
    public String profisafeInDefaultInstallationNoValidLicenseExplenation(String fileName, String backupFileName) {
        // The file name fills {0} and the backup file name {1}.
        return text("profisafeInDefaultInstallationNoValidLicenseExplenation", fileName, backupFileName);
    }

    @Override
    public String profisafe() {
        return text("profisafe");
    }

    @Override
    public String profisafeEnable() {
        return text("profisafeEnable");
    }

    @Override
    public String profisafeSourceAddress() {
        return text("profisafeSourceAddress");
    }

    @Override
    public String profisafeDestinationAddress() {
        return text("profisafeDestinationAddress");
    }

    @Override
    public String profisafeOperationalMode() {
        return text("profisafeOperationalMode");
    }

    @Override
    public String profisafeLicenseWarning() {
        return text("profisafeLicenseWarning");
    }

    @Override
    public String profisafeOperationalModeWarning() {
        return text("profisafeOperationalModeWarning");
    }

    @Override
    public String configuration() {
        return text("configuration");
    }

    /**
     * Mixed types: a double minimum in {0}, the unit in {1} and an int maximum in {2}. Both
     * numbers pass through the locale's number format, so a minimum of 0.0 shows as 0.
     */
    @Override
    public String valueOutOfRange(double min, String unit, int max) {
        return text("valueOutOfRange", min, unit, max);
    }

    @Override
    public String profisafeTaskCaption() {
        return text("profisafeTaskCaption");
    }

    @Override
    public String profisafeTaskCouldNotStartCaption() {
        return text("profisafeTaskCouldNotStartCaption");
    }

    @Override
    public String profisafeTaskCouldNotStartDescription() {
        return text("profisafeTaskCouldNotStartDescription");
    }

    /**
     * Like the G5 conversion dialog, this one has its own cancel key instead of the shared Cancel
     * entry.
     */
    @Override
    public String confirmChangesToTheSettingsTitle() {
        return text("confirmChangesToTheSettingsTitle");
    }

    @Override
    public String confirmChangesToTheSettingsAction() {
        return text("confirmChangesToTheSettingsAction");
    }

    @Override
    public String confirmChangesToTheSettingsCancel() {
        return text("confirmChangesToTheSettingsCancel");
    }

    @Override
    public String applyingSafetySettingsToController() {
        return text("applyingSafetySettingsToController");
    }

    @Override
    public String moveRobotOutOfRestrictionZone() {
        return text("moveRobotOutOfRestrictionZone");
    }

    @Override
    public String joint(JointType joint) {
        // Keyed by the JointType constant's name after joint., so the text follows the constant
        // rather than an index, unlike joint0Name to joint5Name.
        return text("joint." + joint.name());
    }

    /**
     * Both boundary texts take no arguments, so they are returned without MessageFormat
     * processing, and apostrophes in them show as stored.
     */
    @Override
    public String targetViolatesSafetyBoundary() {
        return text("targetViolatesSafetyBoundary");
    }

    @Override
    public String targetCloseToSafetyBoundary() {
        return text("targetCloseToSafetyBoundary");
    }

    /**
     * For these four, {0} is the joint name, {1} the distance and {2} the unit. The default number
     * format cuts the distance to three fraction digits, so 0.12345 shows as 0.123 unless the
     * pattern sets its own format.
     */
    @Override
    public String targetViolatesJointMinimumLimit(String jointName, double distance, String unit) {
        return text("targetViolatesJointMinimumLimit", jointName, distance, unit);
    }

    @Override
    public String targetViolatesJointMaximumLimit(String jointName, double distance, String unit) {
        return text("targetViolatesJointMaximumLimit", jointName, distance, unit);
    }

    @Override
    public String targetCloseToJointMinimumLimit(String jointName, double distance, String unit) {
        return text("targetCloseToJointMinimumLimit", jointName, distance, unit);
    }

    /**
     * The maximum-limit variants take the same argument order as the minimum ones, so callers can
     * switch between them without reordering.
     */
    @Override
    public String targetCloseToJointMaximumLimit(String jointName, double distance, String unit) {
        return text("targetCloseToJointMaximumLimit", jointName, distance, unit);
    }
}
