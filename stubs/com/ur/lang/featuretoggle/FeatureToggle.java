/*
 * Stand-in for the host program's part: the program's feature switches, one registry for the
 * whole program. A feature is defined once it has been activated or deactivated; a feature that
 * is not defined is neither active nor inactive.
 */
package com.ur.lang.featuretoggle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FeatureToggle {

    private static final Map<String, Boolean> FEATURES = new ConcurrentHashMap<>();

    private FeatureToggle() {
    }

    public static boolean isFeatureDefined(String feature) {
        return FEATURES.containsKey(feature);
    }

    public static void activateFeature(String feature) {
        FEATURES.put(feature, true);
    }

    public static void deactivateFeature(String feature) {
        FEATURES.put(feature, false);
    }

    public static boolean isActive(String feature) {
        return Boolean.TRUE.equals(FEATURES.get(feature));
    }

    public static boolean isInactive(String feature) {
        return Boolean.FALSE.equals(FEATURES.get(feature));
    }
}
