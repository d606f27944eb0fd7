/*
 * Accepts a spatial feature only when it is defined and is a base, pose or plane feature;
 * everything else, including tool features, is rejected.
 */
package com.ur.safety.util.externalapi;

import com.ur.polyscope.geomfeature.BaseSpatialFeature;
import com.ur.polyscope.geomfeature.PlaneSpatialFeature;
import com.ur.polyscope.geomfeature.PoseSpatialFeature;
import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.polyscope.geomfeature.ToolSpatialFeature;
import com.ur.util.Predicate;

public class DefinedPointsAndPlanes implements Predicate<SpatialFeature> {
    @Override
    public boolean test(SpatialFeature geomFeature) {
        if (!geomFeature.isDefined())
            return false;

        // This check runs before the accepted types, so a tool feature is rejected even if it also
        // counts as one of them.
        if (geomFeature instanceof ToolSpatialFeature)
            return false;

        if (geomFeature instanceof BaseSpatialFeature ||
                geomFeature instanceof PoseSpatialFeature ||
                geomFeature instanceof PlaneSpatialFeature)
            return true;

        return false;
    }
}
