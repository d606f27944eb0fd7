package com.ur.safety.boundaries.externalapi;

import com.ur.polyscope.visualizer.geomfeature.GeomFeature;
import com.ur.safety.boundaries.core.FeatureConfigurableLimit;

/**
 * A boundary could have different states of definition, depending on:
 *
 * a) If the boundary was based on a Feature which is moved (changed hash)
 *      CHANGED         The boundary has become outdated, as the corresponding Feature object has been updated
 *
 * b) If the boundary is based on a Feature which is no longer available.
 *      REMOVED         The boundary has become outdated, as the corresponding Feature object has been removed.
 *
 * c) If the boundary is not based on any Feature.
 *      UNDEFINED       The boundary has no source Feature
 */
public enum ElementDefinitionState
{
    /**
     * The boundary is a good geometrical copy representation of what it's defined by.
     */
    DEFINED,

    /**
     * The boundary has become outdated, as the corresponding Feature object has been updated
     */
    CHANGED,

    /**
     * The boundary has become outdated, as the corresponding Feature object has been removed
     */
    REMOVED,

    /**
     * The boundary has no source Feature
     */
    UNDEFINED;

    /**
     * A missing feature is checked first, so REMOVED or UNDEFINED takes precedence over CHANGED.
     * boundary must not be null.
     */
    public static ElementDefinitionState getState( final FeatureConfigurableLimit boundary, final GeomFeature feature )
    {
        if ( feature == null )
        {
            // A source id with no feature means the feature was removed; no source id means the
            // boundary never had one.
            return boundary.getSourceFeatureId() != null ? REMOVED : UNDEFINED;
        }
        else if ( boundary.hasFeatureSourceChanged( feature ) )
        {
            return CHANGED;
        }

        return DEFINED;
    }
}
