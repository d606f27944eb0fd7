package com.ur.safety.jointlimits;

import com.ur.monitor.model.JointType;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.robot.configuration.joint.JointPositionRangeProvider;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.generallimits.core.SafetyLimits;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;

import javax.inject.Inject;

/**
 * Class which provides the joint position ranges, calculated based on the joint limits of the safety setup.
 */
public class SafetyJointPositionRangeProvider implements JointPositionRangeProvider {

  private final SafetySettingsLookupService safetySettingsLookupService;
  private final JointConfigurationSettings configurationService;
  private ControllerInterface controllerInterface;


  @Inject
  protected SafetyJointPositionRangeProvider(SafetySettingsLookupService safetySettingsLookupService,
                                             JointConfigurationSettings configurationService,
                                             ControllerInterface controllerInterface) {
    this.safetySettingsLookupService = safetySettingsLookupService;
    this.configurationService = configurationService;
    this.controllerInterface = controllerInterface;
  }

  /**
   * The delegating methods below assume the safety limits component is present. Only
   * hasRestrictions and isRestricted check for it first.
   */
  public boolean withPositionLimits(JointType each) {
    return getSafetyLimitsComponent().getWithPositionLimits(each);
  }

  public double getMaximumCombinedPosition(JointType each) {
    return getSafetyLimitsComponent().getMaximumCombinedJointLimit(each);
  }

  public double getMinimumCombinedPosition(JointType each) {
    return getSafetyLimitsComponent().getMinimumCombinedJointLimit(each);
  }

  public double getMaximumPosition(JointType each, boolean reducedMode) {
    return getSafetyLimitsComponent().getMaximumJointLimit(each, reducedMode);
  }

  public double getMinimumPosition(JointType each, boolean reducedMode) {
    return getSafetyLimitsComponent().getMinimumJointLimit(each, reducedMode);
  }

  public boolean isJointInsideRange(JointType jointType, double value) {
    return getSafetyLimitsComponent().isJointInsideCombinedSafetyLimit(jointType, value);
  }

  /**
   * Defines if there are position restrictions or not
   *
   * @return true, if there are position restrictions
   */
  public boolean hasRestrictions() {
    // Restrictions apply only when the controller is available and the safety limits component is
    // present. If either is missing, the result is false.
    if (controllerInterface.isControllerAvailable() && hasSafetyLimitsComponent()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Defines if a joint is restricted or not
   *
   * @param jointType the joint type to check
   * @param reducedMode indicates if the reduced mode is active or not
   * @return true, if the joint is restricted, otherwise false
   */
  public boolean isRestricted(JointType jointType, boolean reducedMode) {
    // no safety limits available => treated as restricted
    if (!hasSafetyLimitsComponent()) {
      return true;
    }
    // check if joint has no limits => no restriction
    if (!getSafetyLimitsComponent().getWithPositionLimits(jointType)) {
      return false;
    }

    // special case for wrist 3 and infinite motion
    if (JointType.WRIST3 == jointType && configurationService.infiniteRevolutionsForWrist3()) {
      return false; // no restriction
    }

    // limits beyond +/-364 degrees are treated as virtually infinite
    SafetyLimits safetyLimits = getSafetyLimitsComponent().getSafetyLimits(reducedMode);
    // The limits come from the reduced set or the normal set, depending on reducedMode.
    double minimumPosition = safetyLimits.getMinJointVector().getJoint(jointType).getTotalAngle();
    double maximumPosition = safetyLimits.getMaxJointVector().getJoint(jointType).getTotalAngle();
    // Both ends must lie within ±364 degrees, about ±6.353 radians, with the bounds inclusive. If
    // either end lies beyond that, the joint counts as unrestricted.
    if (Math.toRadians(-364) <= minimumPosition && maximumPosition <= Math.toRadians(364)) {
      return true; // has restriction
    }

    // virtually infinite range set, therefore no restriction
    return false;
  }

  private boolean hasSafetyLimitsComponent() {
    return safetySettingsLookupService.getControllerComponent(SafetyLimitsComponent.class).isPresent();
  }

  private SafetyLimitsComponent getSafetyLimitsComponent() {
    // Only call this after the component has been found present, as isRestricted does.
    return safetySettingsLookupService.getControllerComponent(SafetyLimitsComponent.class).get();
  }
}
