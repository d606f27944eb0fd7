/*
 * Rejects an installation whose joint position limits do not fit this robot. If the robot tool
 * allows infinite wrist 3 revolutions, every installation is valid. Otherwise each joint type must
 * have position limits enabled, and its normal and reduced minimum and maximum positions must lie
 * within the configured joint range widened by a small tolerance on both sides. getErrorMessage
 * picks the text to show. It uses a message naming the default installation and a backup file when
 * the GUI is not yet initialized and the file name is "default", and the generic message
 * otherwise.
 */
package com.ur.safety.installation;

import com.ur.i18n.TextResource;
import com.ur.lang.EqualsUtil;
import com.ur.monitor.model.JointType;
import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.PersistanceMetaData;
import com.ur.polyscope.installation.domain.SetInstallationValidator;
import com.ur.polyscope.robot.configuration.RobotConfigurationProvider;
import com.ur.polyscope.robot.configuration.RobotTool;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.generallimits.core.SafetyLimits;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;
import com.ur.swing.dialog.ErrorMessage;

import gui.main.URGUI;

import javax.inject.Inject;

public class JointPositionRobotCompatibilityValidator implements SetInstallationValidator {
  private static final String DEFAULT_INSTALLATION_BACKUP_FILE_NAME = "default.installation.problem";
  /**
   * Half a degree, about 0.00873 radians. Example: with a configured minimum of -6.2832 rad, the
   * lowest accepted limit is about -6.2919 rad.
   */
  private static final double JOINT_POSITION_LIMIT_CHECK_TOLERANCE = Math.toRadians(0.5d);
  private final RobotTool robotTool;
  private final JointConfigurationSettings jointSettings;
  private final TextResource textResource;

  @Inject JointPositionRobotCompatibilityValidator(RobotConfigurationProvider robot,
      JointConfigurationSettings jointSettings,
      TextResource textResource) {
    // The robot tool is read once at construction, so later changes to the robot configuration are
    // not seen by this instance.
    this.robotTool = robot.getRobotTool();
    this.jointSettings = jointSettings;
    this.textResource = textResource;
  }

  @Override
  public Validity validate(Installation toValidate) {
    SafetySetup safetySetup = toValidate.getComponent(SafetySetup.class);
    // Because of short-circuiting, the joints are not inspected at all when infinite wrist 3
    // revolutions are allowed.
    if (!robotTool.isInfiniteRevolutionsWrist3Allowed() && !hasValidJoints(safetySetup)) {
      return Validity.ERROR;
    }
    return Validity.VALID;
  }

  private boolean hasValidJoints(SafetySetup safetySetup) {
    // Checks every JointType constant and stops at the first joint that lacks position limits or
    // has out-of-range limits.
    for (JointType jointType : JointType.values()) {
      if ((!safetySetup.getComponent(SafetyLimitsComponent.class).getWithPositionLimits(jointType)) || 
          !(isMinAndMaxJointLimitsValid(safetySetup, jointType))) {
        return false;
      }
    }
    return true;
  }

  private boolean isMinAndMaxJointLimitsValid(SafetySetup safetySetup, JointType jointType) {
    SafetyLimits normalLimits = safetySetup.getComponent(SafetyLimitsComponent.class).getNormalLimits();
    SafetyLimits reducedLimits = safetySetup.getComponent(SafetyLimitsComponent.class).getReducedLimits();
    double defaultMininumLimit = this.jointSettings.getMinimumJointLimit(jointType) - JOINT_POSITION_LIMIT_CHECK_TOLERANCE;
    double defaultMaximumLimit = this.jointSettings.getMaximumJointLimit(jointType) + JOINT_POSITION_LIMIT_CHECK_TOLERANCE;
    
    // The comparisons are negated rather than inverted, so a NaN angle makes the comparison false,
    // the negation true, and the installation invalid. Example: a normal maximum of 6.30 rad
    // against a widened maximum of 6.2919 fails.
    if (!(normalLimits.getMinJointPosition(jointType).getTotalAngle() >= defaultMininumLimit) ||
        !(normalLimits.getMaxJointPosition(jointType).getTotalAngle() <= defaultMaximumLimit) ||
        !(reducedLimits.getMinJointPosition(jointType).getTotalAngle() >= defaultMininumLimit) ||
        !(reducedLimits.getMaxJointPosition(jointType).getTotalAngle() <= defaultMaximumLimit)) {
      return false;
    }
    return true;
  }
  
  public ErrorMessage jointPositionLimitsIncompatibleWithRobotType() {
    return new ErrorMessage(textResource.jointPositionLimitsIncompatibleWithRobotTypeTitle(),
        textResource.jointPositionLimitsIncompatibleWithRobotTypeExplanation());
  }

  public ErrorMessage jointPositionLimitsIncompatibleWithRobotType(String fileName, String backupFileName) {
    return new ErrorMessage(textResource.jointPositionLimitsIncompatibleWithRobotTypeTitle(),
        textResource.jointPositionLimitsInDefaultInstallationIncompatibleWithRobotTypeExplanation(fileName, backupFileName));
  }

  public ErrorMessage getErrorMessage(Installation toValidate) {
    // The default-installation message is chosen only before the GUI is initialized. After
    // initialization, even an installation named "default" gets the generic message.
    if (!URGUI.isInitialized() && EqualsUtil.equals(toValidate.getMetaData(PersistanceMetaData.class).fileName(), "default")) {
      return jointPositionLimitsIncompatibleWithRobotType("default", DEFAULT_INSTALLATION_BACKUP_FILE_NAME);
    } 
    return jointPositionLimitsIncompatibleWithRobotType();
  }
}
