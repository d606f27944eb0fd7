/*
 * Builds a single warning string for a target joint position and tool pose. It runs three checks
 * in a fixed order: boundary planes, then tool orientation, then joint position limits. It returns
 * the first non-empty result, or "" when nothing is near a limit. The two boundary checks pass the
 * controller's safety setup, the pose and the latest robot state's TCP offset to injected
 * visualization strategies, then map the proximity each one returns to violation or closeness
 * text. The joint check compares each joint against the controller's normal or reduced limits,
 * using a fixed two-degree margin.
 */
package com.ur.safety;

import com.ur.lang.StringUtils;
import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.JointType;
import com.ur.monitor.model.Pose6d;
import com.ur.move.JointPositionMessageProvider;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.boundaries.core.SafetyBoundaries;
import com.ur.safety.boundaries.externalapi.BoundaryPlaneVisualizationStrategy;
import com.ur.safety.boundaries.externalapi.ToolOrientationVisualizationStrategy;
import com.ur.safety.generallimits.core.SafetyLimits;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;
import com.ur.safety.util.domain.Q;
import com.ur.swing.units.Units;
import com.ur.swing.units.UnitsConverter;
import com.ur.util.Optional;

import javax.inject.Inject;

/**
 * A message provider that provides strings warning of proximity to safety
 * boundaries and limits. The visualization strategies determine if a TCP
 * position is inside or close to a boundary. This class decides what
 * severity message to display based on the resulting distances.
 */
public class SafetyMessageProvider implements JointPositionMessageProvider
{
    private final static UnitsConverter DEG_CONVERTER = Units.getDegreesConverter();
    private final static String degUnits = DEG_CONVERTER.getUnit();
    /**
     * Margin for joint closeness is 2.0 run through the degrees converter's convertTo, so it is
     * compared in the same units as joint positions and limit angles; distances are run back
     * through convertFrom for the message.
     */
    private final static double JOINT_LIMIT_PROXIMITY_THRESHOLD = DEG_CONVERTER.convertTo(2.0d);

    private final SafetySettingsLookupService safetySettingsLookupService;
    private final SafetyTextResource textResource;
    private final ToolOrientationVisualizationStrategy orientationVisualizationStrategy;
    private final BoundaryPlaneVisualizationStrategy planeVisualizationStrategy;

    @Inject
    private SafetyMessageProvider(final SafetySettingsLookupService safetySettingsLookupService,
                                  final SafetyTextResource textResource,
                                  final ToolOrientationVisualizationStrategy orientationVisualizationStrategy,
                                  final BoundaryPlaneVisualizationStrategy planeVisualizationStrategy)
    {
        this.safetySettingsLookupService = safetySettingsLookupService;
        this.textResource = textResource;
        this.orientationVisualizationStrategy = orientationVisualizationStrategy;
        this.planeVisualizationStrategy = planeVisualizationStrategy;
    }

    @Override
    public String getWarningMessage(final JointPositionVector jointPositions, final Pose6d toolPose)
    {
        // Without a controller safety setup, none of the three checks runs and the caller gets the
        // empty string rather than a warning.
        if (!safetySettingsLookupService.getControllerSafetySetup().isPresent())
        {
            return "";
        }

        final Optional<SafetySetup> safetySetup = safetySettingsLookupService.getControllerSafetySetup();

        // The TCP offset is taken from the latest robot state, not from the arguments, so both
        // boundary checks combine the given tool pose with the offset currently active.
        final Pose6d currentTcpOffset = RobotState.getLatestRobotState().tcpOffset;

        String boundaryWarningMessage = getBoundaryPlaneWarningMessage(safetySetup, toolPose, currentTcpOffset);

    	// Only one message is ever returned: a plane warning hides any tool-orientation warning,
    	// and either of them hides a joint-limit warning.
    	if(StringUtils.isNullOrEmpty(boundaryWarningMessage)) {
    		boundaryWarningMessage = getToolBoundaryWarningMessage(safetySetup, toolPose, currentTcpOffset);
    	}

        if(StringUtils.isNullOrEmpty(boundaryWarningMessage)) {
			return getSafetyJointLimitWarningMessage(jointPositions);
		}

        return boundaryWarningMessage;
    }

	/**
	 * A violation maps to the violation text and both closeness levels share the closeness text;
	 * any other proximity, including the default kept when the setup is absent, yields "".
	 */
	private String getToolBoundaryWarningMessage(Optional<SafetySetup> safetySetup, final Pose6d toolPose, final Pose6d currentTcpOffset) {
		ToolOrientationVisualizationStrategy.OrientationLimitProximity proximity = ToolOrientationVisualizationStrategy.OrientationLimitProximity.WELL_WITHIN_THE_LIMIT;

		if (safetySetup.isPresent()) {
            proximity = orientationVisualizationStrategy.getLimitProximity(safetySetup.get(), toolPose, currentTcpOffset);
		}

		switch(proximity) {
			case LIMIT_VIOLATED:
				return textResource.targetViolatesSafetyBoundary();
			case CRITICALLY_CLOSE_TO_LIMIT:
			case CLOSE_TO_LIMIT:
				return textResource.targetCloseToSafetyBoundary();
			default:
		}
		return "";
	}

	/**
	 * Same mapping as the orientation check, but the plane strategy works on the setup's
	 * SafetyBoundaries component; it shares the same two texts, so the message does not say which
	 * kind of boundary was hit.
	 */
	private String getBoundaryPlaneWarningMessage(Optional<SafetySetup> safetySetup, final Pose6d toolPose, final Pose6d currentTcpOffset) {
		BoundaryPlaneVisualizationStrategy.PlaneProximity proximity = BoundaryPlaneVisualizationStrategy.PlaneProximity.WELL_WITHIN_THE_LIMIT;

		if (safetySetup.isPresent()) {
            SafetyBoundaries boundaries = safetySetup.get().getComponent(SafetyBoundaries.class);
        	proximity = planeVisualizationStrategy.getLimitProximity(boundaries, toolPose, currentTcpOffset);
		}

        switch(proximity) {
        		case LIMIT_VIOLATED:
        			return textResource.targetViolatesSafetyBoundary();
			case CRITICALLY_CLOSE_TO_LIMIT:
			case CLOSE_TO_LIMIT:
				return textResource.targetCloseToSafetyBoundary();
			default:
		}
		return "";
	}

	private String getSafetyJointLimitWarningMessage(final JointPositionVector jointPositionVector)
    {
        // Limits come from the controller's component, not the installation, and an absent
        // component means no joint warning.
        final Optional<SafetyLimitsComponent> safetyLimitsComponent =
            safetySettingsLookupService.getControllerComponent(SafetyLimitsComponent.class);

        if (!safetyLimitsComponent.isPresent())
        {
            return "";
        }

        final SafetyLimits safetyLimits;
        // The static reduced-mode flag picks the limit set, so the same position can warn under
        // reduced limits and pass under normal ones.
        if (SafetySetup.isReducedModeEnabled())
        {
            safetyLimits = safetyLimitsComponent.get().getReducedLimits();
        }
        else
        {
            safetyLimits = safetyLimitsComponent.get().getNormalLimits();
        }

        JointType jointTypeCloseToLimit = null;
        boolean isCloseMinimumLimit = false;

        double distance = 0;

        final Q minJointVector = safetyLimits.getMinJointVector();
        final Q maxJointVector = safetyLimits.getMaxJointVector();
        // Joints are scanned in JointType declaration order, with each joint's minimum checked
        // before its maximum. The scan stops at the first joint within the margin, so only one
        // joint is reported even when several are near their limits.
        for (JointType jointType : JointType.values())
        {
            final double jointPosition = jointPositionVector.getJoint(jointType);

            // Distance is positive inside the range and negative past the limit: a position 0.1
            // below the minimum gives -0.1, which is under the margin and later selects a
            // violation message.
            distance = jointPosition - minJointVector.getJoint(jointType).getTotalAngle();
            if (distance <= JOINT_LIMIT_PROXIMITY_THRESHOLD) {
                jointTypeCloseToLimit = jointType;
                isCloseMinimumLimit = true;
                break;
            }

            distance = maxJointVector.getJoint(jointType).getTotalAngle() - jointPosition;
            if (distance <= JOINT_LIMIT_PROXIMITY_THRESHOLD) {
                jointTypeCloseToLimit = jointType;
                break;
            }
        }

        // After a break, distance still holds the value that triggered it; when no joint matched,
        // its last value is ignored.
        if (jointTypeCloseToLimit != null)
        {
            final String jointName = textResource.joint(jointTypeCloseToLimit);
            final double distanceDegrees = DEG_CONVERTER.convertFrom(distance);

            // A distance of exactly zero counts as close rather than violating. The shown value is
            // the signed distance after conversion, so a violation is displayed as a negative
            // number.
            if (distance < 0) {
                return (isCloseMinimumLimit) ? textResource.targetViolatesJointMinimumLimit(jointName, distanceDegrees, degUnits)
                                             : textResource.targetViolatesJointMaximumLimit(jointName, distanceDegrees, degUnits);
            } else {
                return (isCloseMinimumLimit) ? textResource.targetCloseToJointMinimumLimit(jointName, distanceDegrees, degUnits)
                                             : textResource.targetCloseToJointMaximumLimit(jointName, distanceDegrees, degUnits);
            }
        }

        return "";
    }
}
