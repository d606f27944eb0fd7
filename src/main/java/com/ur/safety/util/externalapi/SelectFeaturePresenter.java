package com.ur.safety.util.externalapi;

import com.ur.polyscope.geomfeature.SpatialFeature;

public interface SelectFeaturePresenter {

    /**
     * Null when the user chooses no feature.
     */
    void selectFeature(SpatialFeature feature);

    /**
     * Copies the current definition of the chosen feature again.
     */
    void synchronizeFeature();
}
