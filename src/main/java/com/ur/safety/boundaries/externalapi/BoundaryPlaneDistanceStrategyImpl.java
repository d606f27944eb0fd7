/*
 * Computes how far a boundary plane is from the robot tool or elbow, as a Length, for
 * visualization. getDistance picks tool or elbow by the proximity source. The tool is modelled as
 * spheres from the workpiece configuration, moved to world space through the TCP pose and offset;
 * the elbow is one sphere from the latest elbow position. Each sphere is reduced to a single
 * distance, signed for limit planes and clamped at zero for trigger planes, and the smallest value
 * wins.
 */
package com.ur.safety.boundaries.externalapi;

import com.ur.math.Length;
import com.ur.monitor.model.Pose6d;
import com.ur.monitor.model.Sphere;
import com.ur.monitor.model.Vector3;
import com.ur.polyscope.safety.position.ElbowPosition;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.boundaries.core.BoundaryPlane;
import com.ur.safety.workpiece.core.WorkpieceConfiguration;
import com.ur.util.Optional;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.vecmath.Vector3d;

public class BoundaryPlaneDistanceStrategyImpl implements BoundaryPlaneDistanceStrategy
{
    private final SafetySettingsLookupService safetyLookup;
    /**
     * Read at call time, so each elbow distance uses the newest elbow position.
     */
    private final Provider<ElbowPosition> latestElbowPosition;

    @Inject
    BoundaryPlaneDistanceStrategyImpl( final SafetySettingsLookupService safetyLookup, final Provider<ElbowPosition> latestElbowPosition )
    {
        this.safetyLookup = safetyLookup;
        this.latestElbowPosition = latestElbowPosition;
    }

    @Override
    public Length getDistance( final BoundaryPlane plane, final BoundaryPlaneProximitySource source, final Pose6d tcpPose, final Pose6d tcpOffset )
    {
        switch ( source )
        {
            case TOOL:
                return getSignedDistanceForTool( plane, tcpPose, tcpOffset );

            case ELBOW:
                return getSignedDistanceForElbow( plane );

            default:
                // Reached only for a source value other than TOOL or ELBOW.
                throw new IllegalArgumentException( "Unknown plane proximity source: " + source );
        }
    }

    /**
     * Starts from INFINITE so that with no workpiece configuration, or an empty sphere list, the
     * tool counts as never near the plane.
     */
    private Length getSignedDistanceForTool( final BoundaryPlane plane, final Pose6d tcpPose, final Pose6d tcpOffset )
    {
        Length result = Length.INFINITE;

        final Optional<WorkpieceConfiguration> workpieceConfiguration = safetyLookup.getControllerComponent( WorkpieceConfiguration.class );

        if ( !workpieceConfiguration.isPresent() )
        {
            return result;
        }

        final BoundaryPlane.FlangeExtension flangeExtension = plane.getExtension( BoundaryPlane.FlangeExtension.class );

        // With flange restriction, the plane is checked against every defined tool sphere;
        // otherwise only the tool-position spheres are checked.
        final List<Sphere> spheresToCheck = flangeExtension.isFlangeRestricted() ? workpieceConfiguration.get().getDefinedToolSpheres() :
                                            workpieceConfiguration.get().getToolSpheresForToolPositions();

        for ( final Sphere each : spheresToCheck )
        {
            // Calculate sphere pose
            final Pose6d sphereCenter = Pose6dTransformUtils.getPoseWithModifiedOffset( tcpPose,
                                                                                        tcpOffset,
                                                                                        new Pose6d( each.center.toVector3d(), new Vector3d() ) );

            final Length distance = calculateVisualizationDistance( plane, new Sphere( Vector3.fromVector3d( sphereCenter.getPos() ), each.radius ) );

            // Keeps the smallest distance over all spheres, so the closest sphere decides the
            // result.
            result = Length.min( result, distance );
        }

        return result;
    }

    /**
     * Returns INFINITE when the plane does not restrict the elbow, so an unrestricted plane never
     * ranks as close for this source.
     */
    private Length getSignedDistanceForElbow( final BoundaryPlane plane )
    {
        final BoundaryPlane.ElbowExtension elbowExtension = plane.getExtension( BoundaryPlane.ElbowExtension.class );

        if ( elbowExtension.isElbowRestricted() )
        {
            final ElbowPosition elbowPosition = latestElbowPosition.get();
            final Sphere elbowSphere = new Sphere( elbowPosition.getPosition(), elbowPosition.getRadius() );

            return calculateVisualizationDistance( plane, elbowSphere );
        }
        return Length.INFINITE;
    }

    /**
     * For trigger planes, a center at -0.08 with radius 0.05 gives 0.03, and a center at 0.03 with
     * radius 0.05 gives zero. For limit planes the signed value passes through: a signed 0.02 with
     * radius 0.05 gives -0.03, which the visualization strategy treats as violated.
     */
    private Length calculateVisualizationDistance( final BoundaryPlane plane, final Sphere sphere )
    {
        // shortest distance along the normal from the center to the plane
        final Length signedDistanceOfCenter = plane.getPlaneParameters().getSignedDistance( sphere.center );
        if ( plane.isTrigger() )
        {
            // a trigger plane counts from either side, so use the unsigned distance
            final Length absoluteDistanceOfCenter = signedDistanceOfCenter.abs();
            if ( absoluteDistanceOfCenter.isLessThanOrEqualTo( sphere.radius ) )
            {
                // the sphere still overlaps the trigger plane because its radius reaches it
                return Length.ZERO;
            }
            else
            {
                // the sphere does not reach the trigger plane, so its
                // distance in the visualization is the actual distance of the
                // sphere
                // to the plane
                return absoluteDistanceOfCenter.minus( sphere.radius );
            }

        }
        else
        {
            // distance of the sphere to the limit plane is the distance of the
            // center, minus the sphere radius
            return signedDistanceOfCenter.minus( sphere.radius );
        }
    }
}
