/*
 * Stand-in for the host program's part: finds the features of the current installation (its
 * FeatureSettings: Base, Tool and any taught points and planes), each served as a GeomFeature.
 */
package com.ur.polyscope.visualizer.geomfeature;

import com.ur.polyscope.geomfeature.FeatureSettings;
import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.util.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FeaturesLookup {

    private final InstallationComponentLookup installationLookup;

    @Inject
    public FeaturesLookup(InstallationComponentLookup installationLookup) {
        this.installationLookup = installationLookup;
    }

    /** The features that pass the test, in the installation's order (Base and Tool first). */
    public Iterable<SpatialFeature> getFeaturesBy(Predicate<? super SpatialFeature> predicate) {
        List<SpatialFeature> result = new ArrayList<>();
        for (SpatialFeature each : getFeatureSettings().getAllFeatures()) {
            GeomFeature feature = GeomFeature.of(each);
            if (predicate.test(feature)) {
                result.add(feature);
            }
        }
        return result;
    }

    /** The feature with that UUID, or null when there is none (also for a null UUID). */
    public GeomFeature getFeatureByUUID(UUID id) {
        SpatialFeature feature = id == null ? null : getFeatureSettings().getFeatureByUUID(id);
        return feature == null ? null : GeomFeature.of(feature);
    }

    private FeatureSettings getFeatureSettings() {
        return installationLookup.getComponent(FeatureSettings.class);
    }
}
