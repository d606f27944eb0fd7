/*
 * Stand-in for the host program's part: gives the robot hardware's teach pendant information. No
 * hardware reports it here; the fixed robot played here works with no teach pendant, a standard
 * one or one with three-position enabling, starts with a standard one and does not need
 * three-position enabling. When the system property "ur.robot.requires3PE" is "true" (read on
 * every call), it is instead a robot that needs three-position enabling: it works with no teach
 * pendant or one with three-position enabling, and starts with the latter.
 */
package com.ur.polyscope.robot.configuration.teachpendent;

import com.ur.view.constants.dev.TPType;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TPCapableProvider {

    public static final String REQUIRES_3PE_PROPERTY = "ur.robot.requires3PE";

    private static final TPCapable STANDARD_ROBOT = new FixedTPCapable(
            new TPType[] {TPType.NONE, TPType.STANDARD, TPType.THREE_POSITION_ENABLING}, TPType.STANDARD, false);
    private static final TPCapable THREE_POSITION_ROBOT = new FixedTPCapable(
            new TPType[] {TPType.NONE, TPType.THREE_POSITION_ENABLING}, TPType.THREE_POSITION_ENABLING, true);

    @Inject
    public TPCapableProvider() {
    }

    public Optional<TPCapable> getTPCapable() {
        return Optional.of(Boolean.getBoolean(REQUIRES_3PE_PROPERTY) ? THREE_POSITION_ROBOT : STANDARD_ROBOT);
    }

    private static final class FixedTPCapable implements TPCapable {

        private final TPType[] supported;
        private final TPType defaultType;
        private final boolean requires3PE;

        FixedTPCapable(TPType[] supported, TPType defaultType, boolean requires3PE) {
            this.supported = supported;
            this.defaultType = defaultType;
            this.requires3PE = requires3PE;
        }

        @Override
        public TPType[] getSupportedTeachPendents() {
            return supported.clone();
        }

        @Override
        public TPType getDefaultTeachPendent() {
            return defaultType;
        }

        @Override
        public boolean requires3PEConfigured() {
            return requires3PE;
        }
    }
}
