/*
 * Rates how close the robot is to the configured boundary planes, as one of five proximity levels
 * for visualization. Distances come from BoundaryPlaneDistanceStrategy for each plane and
 * proximity source. Only defined planes whose safety mode is shown in the current reduced or
 * normal mode are rated. The public overloads fold over sources, planes or both, and keep the most
 * alarming level through PlaneProximity.closest.
 */
package com.ur.safety.boundaries.externalapi;

import com.ur.lang.EqualsUtil;
import com.ur.math.Length;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.boundaries.core.BoundaryPlane;
import com.ur.safety.boundaries.core.SafetyBoundaries;

import javax.inject.Inject;

public class BoundaryPlaneVisualizationStrategy
{
    /**
     * Ordered by priority DO NOT CHANGE ORDER.
     */
    public enum PlaneProximity
    {
        LIMIT_VIOLATED,
        CRITICALLY_CLOSE_TO_LIMIT,
        CLOSE_TO_LIMIT,
        SOMEWHAT_CLOSE_TO_LIMIT,
        WELL_WITHIN_THE_LIMIT;

        /**
         * Relies on declaration order: a lower ordinal is more alarming, so
         * closest(CLOSE_TO_LIMIT, LIMIT_VIOLATED) returns LIMIT_VIOLATED.
         */
        public static PlaneProximity closest( final PlaneProximity first, final PlaneProximity second )
        {
            return first.ordinal() <= second.ordinal() ? first : second;
        }
    }

    static final Length CLOSE_PROXIMITY_DISTANCE = Length.from( 0.01, Length.Unit.M ); // 1cm

    static final Length SOMEWHAT_CLOSE_PROXIMITY_DISTANCE = Length.from( 0.1, Length.Unit.M ); // 10cm

    private final SafetySettingsLookupService safetyLookup;
    private final BoundaryPlaneDistanceStrategy distanceStrategy;

    @Inject
    BoundaryPlaneVisualizationStrategy( final SafetySettingsLookupService safetyLookup, final BoundaryPlaneDistanceStrategy distanceStrategy )
    {
        super();

        this.safetyLookup = safetyLookup;
        this.distanceStrategy = distanceStrategy;
    }

    /**
     * Returns the most alarming proximity for any associated plane.
     */
    public PlaneProximity getLimitProximity( final SafetyBoundaries safetyBoundaries, final Pose6d tcpPose, final Pose6d tcpOffset )
    {
        // Starting at the least alarming level means no sources, or no planes, yields
        // WELL_WITHIN_THE_LIMIT.
        PlaneProximity result = PlaneProximity.WELL_WITHIN_THE_LIMIT;

        // Folds over every source; each source in turn folds over every plane.
        for ( final BoundaryPlaneProximitySource each : BoundaryPlaneProximitySource.values() )
        {
            final PlaneProximity sourceProximity = getLimitProximity( safetyBoundaries, each, tcpPose, tcpOffset );
            result = PlaneProximity.closest( result, sourceProximity );
        }
        return result;
    }

    /**
     * Returns the most alarming proximity for any associated plane.
     */
    public PlaneProximity getLimitProximity( final SafetyBoundaries safetyBoundaries, final BoundaryPlaneProximitySource planeProximitySource, final Pose6d tcpPose, final Pose6d tcpOffset )
    {
        PlaneProximity result = PlaneProximity.WELL_WITHIN_THE_LIMIT;

        for ( final BoundaryPlane each : safetyBoundaries.getBoundaryPlanes() )
        {
            final PlaneProximity planeProximity = getLimitProximity( each, planeProximitySource, tcpPose, tcpOffset );
            result = PlaneProximity.closest( result, planeProximity );
        }

        return result;
    }

    /**
     * Returns the most alarming proximity for any associated source.
     */
    public PlaneProximity getLimitProximity( final BoundaryPlane plane, final Pose6d tcpPose, final Pose6d tcpOffset )
    {
        PlaneProximity result = PlaneProximity.WELL_WITHIN_THE_LIMIT;

        for ( final BoundaryPlaneProximitySource each : BoundaryPlaneProximitySource.values() )
        {
            final PlaneProximity sourceProximity = getLimitProximity( plane, each, tcpPose, tcpOffset );
            result = PlaneProximity.closest( result, sourceProximity );
        }
        return result;
    }

    /**
     * Thresholds are checked from most to least alarming, so the first one that matches wins. With
     * a tool position tolerance of 0.004 the critical band ends at 0.008 m. A limit plane at 0.006
     * m is then critical, one at 0.009 m is close, and one at 0.05 m is somewhat close. A trigger
     * plane at 0.006 m skips the critical band and is rated close.
     */
    private PlaneProximity getLimitProximity( final BoundaryPlane plane, final BoundaryPlaneProximitySource planeProximitySource, final Pose6d tcpPose, final Pose6d tcpOffset )
    {
        if ( plane.isUndefined() || !shouldLimitBeVisualized( plane ) )
        {
            // Undefined or hidden planes can never raise the level above the starting value.
            return PlaneProximity.WELL_WITHIN_THE_LIMIT;
        }

        // consider the TCP critically close within twice the tool position tolerance
        final Length criticalProximityDistance = Length.from( 2 * safetyLookup.getSafetyComplianceTolerances().getToolPositionTolerance(), Length.Unit.M );
        final Length planeDistance = distanceStrategy.getDistance( plane, planeProximitySource, tcpPose, tcpOffset );

        // Zero counts as violated, since a limit sphere touching the plane or a trigger sphere
        // overlapping it both give zero or less.
        if ( planeDistance.isLessThanOrEqualTo( Length.ZERO ) )
        {
            return PlaneProximity.LIMIT_VIOLATED;
        }
        else if ( planeDistance.isLessThanOrEqualTo( criticalProximityDistance ) && !plane.isTrigger() )
        {
            // trigger planes are never considered critically close
            return PlaneProximity.CRITICALLY_CLOSE_TO_LIMIT;
        }
        else if ( planeDistance.isLessThanOrEqualTo( CLOSE_PROXIMITY_DISTANCE ) )
        {
            return PlaneProximity.CLOSE_TO_LIMIT;
        }
        else if ( planeDistance.isLessThanOrEqualTo( SOMEWHAT_CLOSE_PROXIMITY_DISTANCE ) )
        {
            return PlaneProximity.SOMEWHAT_CLOSE_TO_LIMIT;
        }
        else
        {
            return PlaneProximity.WELL_WITHIN_THE_LIMIT;
        }
    }

    /**
     * If the safety limit will be visualized, consider its proximity.
     */
    private boolean shouldLimitBeVisualized( final BoundaryPlane boundaryPlane )
    {
        final SafetyLimitMode mode = boundaryPlane.getSafetyMode();

        // With reduced mode enabled, only REDUCED, TRIGGER and BOTH planes are shown. Otherwise
        // every mode except DISABLED and REDUCED is shown.
        return SafetySetup.isReducedModeEnabled() ?
               EqualsUtil.equalsOneOf( mode, SafetyLimitMode.REDUCED, SafetyLimitMode.TRIGGER, SafetyLimitMode.BOTH ) :
               EqualsUtil.notEqualsOneOf( mode, SafetyLimitMode.DISABLED, SafetyLimitMode.REDUCED );
    }
}
