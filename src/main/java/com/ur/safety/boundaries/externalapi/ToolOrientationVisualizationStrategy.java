/*
 * Decides where the tool orientation limit is drawn and how close the current tool orientation is
 * to that limit. Template.getLimitProximity first checks whether the limit applies in the current
 * mode. It then asks the subclass for the angle to the limit and compares that angle with fixed
 * thresholds. ToolOrientationVisualizationStrategyImpl builds a pose from the TCP pose and the
 * tool direction configured in the workpiece setup, and gets the angle from the limit using that
 * pose's rotation.
 */
package com.ur.safety.boundaries.externalapi;

import com.ur.lang.EqualsUtil;
import com.ur.monitor.model.Pose6d;
import com.ur.monitor.model.Vector3;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.viewfacade.lang.URMath;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.boundaries.core.SafetyBoundaries;
import com.ur.safety.boundaries.core.ToolOrientationLimit;
import com.ur.safety.tolerances.SafetyComplianceTolerances;
import com.ur.safety.workpiece.core.SphericalUnitVector;
import com.ur.safety.workpiece.core.WorkpieceConfiguration;

import javax.inject.Inject;
import javax.vecmath.Vector3d;

public interface ToolOrientationVisualizationStrategy
{
  enum OrientationLimitProximity
  {
    LIMIT_VIOLATED,
    CRITICALLY_CLOSE_TO_LIMIT,
    CLOSE_TO_LIMIT,
    SOMEWHAT_CLOSE_TO_LIMIT, // within 8 degrees
    WELL_WITHIN_THE_LIMIT;
  }

  Pose6d getToolOrientationLimitPose(SafetySetup safetySetup, Pose6d tcpPose, Pose6d tcpOffset);

  OrientationLimitProximity getLimitProximity(SafetySetup safetySetup, Pose6d tcpPose, Pose6d tcpOffset);

  abstract class Template implements ToolOrientationVisualizationStrategy
  {
    /**
     * Both thresholds are in radians. The critical threshold in getLimitProximity is tested before
     * these, so if it reaches 5 degrees, CLOSE_TO_LIMIT can no longer be returned.
     */
    private static final double CLOSE_ORIENTATION_ANGLE = Math.toRadians(5.0d);
    private static final double SOMEWHAT_CLOSE_ORIENTATION_ANGLE = Math.toRadians(8.0d);

    private final SafetySettingsLookupService safetyTolerancesLookup;

    Template(SafetySettingsLookupService safetyTolerancesLookup) {
      this.safetyTolerancesLookup = safetyTolerancesLookup;
    }

    public OrientationLimitProximity getLimitProximity(SafetySetup safetySetup, Pose6d tcpPose, Pose6d tcpOffset)
    {
      // With no setup there is no limit to compare against, so the tool is reported as well within
      // it.
      if (safetySetup == null)
      {
        return OrientationLimitProximity.WELL_WITHIN_THE_LIMIT;
      }

      ToolOrientationLimit toolOrientationBoundary = safetySetup.getComponent(SafetyBoundaries.class).getToolOrientationLimit();
      if (!shouldLimitBeVisualized(toolOrientationBoundary))
      {
        return OrientationLimitProximity.WELL_WITHIN_THE_LIMIT;
      }

      SafetyComplianceTolerances tolerances = this.safetyTolerancesLookup.getSafetyComplianceTolerances();
      // The critical band is twice the configured tolerance; for example, a tolerance of 0.01
      // gives 0.02.
      double tcpOrientationCriticalProximityThreshold = 2.0d * tolerances.getToolOrientationTolerance();
      double minLimitCloseness = getAngleToLimit(safetySetup, tcpPose, tcpOffset);
      // The checks run from nearest to farthest. With a critical threshold of 0.02, a closeness of
      // 0.1 rad is not negative and not below 0.02 or 0.0873 (5 degrees), but it is below 0.1396
      // (8 degrees), so the result is SOMEWHAT_CLOSE_TO_LIMIT. A negative value means the limit is
      // already exceeded.
      if (minLimitCloseness < 0.0d)
      {
        return OrientationLimitProximity.LIMIT_VIOLATED;
      }
      else if (minLimitCloseness < tcpOrientationCriticalProximityThreshold)
      {
        return OrientationLimitProximity.CRITICALLY_CLOSE_TO_LIMIT;
      }
      else if (minLimitCloseness < CLOSE_ORIENTATION_ANGLE)
      {
        return OrientationLimitProximity.CLOSE_TO_LIMIT;
      }
      else if (minLimitCloseness < SOMEWHAT_CLOSE_ORIENTATION_ANGLE)
      {
        return OrientationLimitProximity.SOMEWHAT_CLOSE_TO_LIMIT;
      }
      else
      {
        return OrientationLimitProximity.WELL_WITHIN_THE_LIMIT;
      }
    }

    /**
     * Negative results mean the limit is violated; larger values mean the tool is farther inside
     * it.
     */
    protected abstract double getAngleToLimit(SafetySetup safetySetup, Pose6d tcpPose, Pose6d tcpOffset);

    private boolean shouldLimitBeVisualized(ToolOrientationLimit toolOrientationBoundary)
    {
      // When reduced mode is enabled, the limit is shown only for REDUCED, TRIGGER or BOTH.
      // Otherwise it is shown for any mode except DISABLED and REDUCED.
      return SafetySetup.isReducedModeEnabled() ?
              EqualsUtil.equalsOneOf(toolOrientationBoundary.getSafetyMode(), SafetyLimitMode.REDUCED, SafetyLimitMode.TRIGGER, SafetyLimitMode.BOTH)
              : EqualsUtil.notEqualsOneOf(toolOrientationBoundary.getSafetyMode(), SafetyLimitMode.DISABLED, SafetyLimitMode.REDUCED);
    }
  }

  class ToolOrientationVisualizationStrategyImpl extends Template
  {
    @Inject
    public ToolOrientationVisualizationStrategyImpl(SafetySettingsLookupService tolerancesLookup)
    {
      super(tolerancesLookup);
    }

    @Override
    public Pose6d getToolOrientationLimitPose(SafetySetup safetySetup, Pose6d tcpPose, Pose6d tcpOffset)
    {
      // The direction comes from the workpiece configuration's tool orientation, not from the TCP
      // pose.
      SphericalUnitVector toolDirection = safetySetup.getComponent(WorkpieceConfiguration.class).getToolOrientation().sphericalDirection;
      Vector3 rotationVector = URMath.getRotationVectorForZAxis(toolDirection.asVector3());

      // The offset passed in has zero translation and carries only the rotation derived from the
      // configured direction.
      return Pose6dTransformUtils.getPoseWithModifiedOffset(tcpPose, tcpOffset, new Pose6d(new Vector3d(), rotationVector.toVector3d()));
    }

    @Override
    protected double getAngleToLimit(SafetySetup safetySetup, Pose6d toolPose, Pose6d tcpOffset)
    {
      ToolOrientationLimit boundary = safetySetup.getComponent(SafetyBoundaries.class).getToolOrientationLimit();
      Pose6d toolDirectionAsPose = getToolOrientationLimitPose(safetySetup, toolPose, tcpOffset);

      // The closeness is computed from the rotation alone; the position of the pose plays no part.
      return boundary.getLimitCloseness(toolDirectionAsPose.getRot());
    }
  }
}
