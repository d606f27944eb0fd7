/*
 * Immutable value holding a boundary plane's name, geometric feature, safety mode, displacement
 * and elbow and flange check flags. Its equality and hash compare the feature by its toString
 * text, with a null feature treated as an empty string, and compare every other field directly.
 */
package com.ur.safety.boundaries.externalapi;

import com.ur.lang.HashCodeBuilder;
import com.ur.polyscope.viewfacade.lang.URMath;
import com.ur.polyscope.visualizer.geomfeature.GeomFeature;
import com.ur.safety.SafetyLimitMode;

import java.util.Objects;

public class BoundaryPlaneProperties
{
    private final String name;
    private final GeomFeature feature;
    private final SafetyLimitMode safetyLimitMode;
    private final double displacement;
    private final boolean elbowChecked;
    private final boolean flangeChecked;

    public BoundaryPlaneProperties( final String name, final GeomFeature feature, final SafetyLimitMode safetyLimitMode, final double displacement, final boolean elbowChecked, final boolean flangeChecked )
    {
        this.name = name;
        this.feature = feature;
        this.safetyLimitMode = safetyLimitMode;
        this.displacement = displacement;
        this.elbowChecked = elbowChecked;
        this.flangeChecked = flangeChecked;
    }

    public String getName()
    {
        return name;
    }

    public GeomFeature getFeature()
    {
        return feature;
    }

    public SafetyLimitMode getSafetyLimitMode()
    {
        return safetyLimitMode;
    }

    public double getDisplacement()
    {
        return displacement;
    }

    public boolean isElbowChecked()
    {
        return elbowChecked;
    }

    public boolean isFlangeChecked()
    {
        return flangeChecked;
    }

    @Override
    public int hashCode()
    {
        // The builder is given a precision constant, and the feature is hashed by its text so it
        // matches how equals compares it.
        return new HashCodeBuilder( URMath.HASH_CODE_PRECISION ).
                append( name ).
                append( ( Objects.nonNull( feature ) ) ? feature.toString() : "" ).
                append( safetyLimitMode ).
                append( displacement ).
                append( elbowChecked ).
                append( flangeChecked ).
                toHashCode();
    }

    @Override
    public boolean equals( final Object o )
    {
        if ( this == o )
        {
            return true;
        }
        // Exact class match is required, so a subclass instance never equals a plain instance even
        // when all fields agree.
        if ( o == null || getClass() != o.getClass() )
        {
            return false;
        }
        final BoundaryPlaneProperties that = (BoundaryPlaneProperties) o;
        return
                Objects.equals( name, that.getName() ) &&

                Objects.equals( ( Objects.nonNull( feature ) ) ? feature.toString() : "",
                                ( Objects.nonNull( that.getFeature() ) ) ? that.getFeature().toString() : ""
                ) &&

                Objects.equals( safetyLimitMode, that.getSafetyLimitMode() ) &&
                Objects.equals( displacement, that.getDisplacement() ) &&
                Objects.equals( elbowChecked, that.isElbowChecked() ) &&
                Objects.equals( flangeChecked, that.isFlangeChecked() );
    }
}
