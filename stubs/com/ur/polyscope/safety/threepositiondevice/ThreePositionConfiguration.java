/*
 * Stand-in for the host program's part: what the host asks about three-position enabling: whether
 * it is configured at all, on the teach pendant, or as a safety input.
 */
package com.ur.polyscope.safety.threepositiondevice;

public interface ThreePositionConfiguration {

    boolean isConfigured();

    boolean isTeachPendantConfigured();

    boolean isSafetyIOConfigured();
}
