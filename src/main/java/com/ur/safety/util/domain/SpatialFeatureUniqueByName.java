package com.ur.safety.util.domain;

import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.util.Predicate;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Lets through one feature per name: the first feature tested under a name is accepted, any other
 * feature with the same name is rejected, so a list of features shown by name has no two entries
 * that look the same. The first feature is accepted again if tested again. Make a new instance for
 * each list. A feature's name is its text (toString), the same text BoundaryPlaneProperties
 * compares features by.
 */
public class SpatialFeatureUniqueByName implements Predicate<SpatialFeature> {

    private final Map<String, SpatialFeature> acceptedByName = new HashMap<>();

    @Override
    public boolean test(SpatialFeature feature) {
        SpatialFeature accepted = acceptedByName.putIfAbsent(feature.toString(), feature);
        return accepted == null || Objects.equals(accepted, feature);
    }
}
